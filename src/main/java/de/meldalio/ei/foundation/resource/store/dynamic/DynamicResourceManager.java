/*
 * Uses ASM at runtime to create one subclass of DynamicResource for each API group, version and
 * kind, and caches it. Each class is annotated with fabric8's Group, Version, Kind and Plural,
 * plus GlobalResource for cluster-scoped kinds. Callers pass the coordinates directly or a
 * CustomResourceDefinition, from which the group, storage version, kind and scope are read.
 * getInstance hands out the one shared instance that holds the cache.
 */
package de.meldalio.ei.foundation.resource.store.dynamic;

import de.meldalio.ei.foundation.resource.store.GlobalResource;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.trafo.ResourceClass2CustomResourceDefinitionTrafo;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionSpec;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionVersion;
import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Kind;
import io.fabric8.kubernetes.model.annotation.Plural;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.HashMap;
import java.util.Map;

import lombok.val;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class DynamicResourceManager extends Component implements Opcodes {

  public static final String BASE_PACKAGE = "de.meldalio.ei.dynamic";

  /**
   * Created lazily by the first getInstance call.
   */
  private static DynamicResourceManager instance;

  public static DynamicResourceManager getInstance() {
    if (instance == null) instance = new DynamicResourceManager();
    return instance;
  }

  /**
   * Cache keyed by "group#version#kind". The global flag is not part of the key, so the first
   * request for a key decides whether the class is marked global.
   */
  private Map<String, Class<? extends Resource>> resourceClasses = new HashMap<>();

  public Class<? extends Resource> getResourceClass(CustomResourceDefinition crd) {
    try {
      CustomResourceDefinitionSpec crds = crd.getSpec();
      String apiGroup = crds.getGroup();
      String apiPureVersion = null;
      // Takes the version flagged as storage, and the last one if several are flagged. If none is
      // flagged, the version stays null and class creation fails.
      for (CustomResourceDefinitionVersion v : crds.getVersions())
        if (v.getStorage()) apiPureVersion = v.getName();
      String kind = crds.getNames().getKind();
      // Only the "Cluster" scope counts as global.
      boolean global = "Cluster".equals(crds.getScope());
      return getResourceClass(apiGroup, apiPureVersion, kind, global);
    } catch (Exception x) {
      throw Util.throwx("can't get resource-class for #1, ", crd);
    }
  }

  public Class<? extends Resource> getResourceClass(String apiGroup,
      String apiPureVersion,
      String kind,
      boolean global) {
    try {
      String key = apiGroup + "#" + apiPureVersion + "#" + kind;
      // Each key is generated once and then served from the map. A failure is rethrown naming
      // group, version and kind.
      Class<? extends Resource> rc = resourceClasses.get(key);
      if (rc == null) {
        rc = createResourceClass(apiGroup, apiPureVersion, kind, global);
        resourceClasses.put(key, rc);
      }
      return rc;
    } catch (Exception x) {
      throw Util.throwx("can't get resource-class for kind #3 of group #1 and version #2, ",
          apiGroup,
          apiPureVersion,
          kind);
    }
  }

  private Class<? extends Resource> createResourceClass(String apiGroup,
      String apiPureVersion,
      String kind,
      boolean global) {
    try {
      ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
      String packageName = StringUtil.concatenate("/", Util.invert(apiGroup.split("\\.")));
      // The internal name is the base package path, then the group-derived path, the lowercased
      // version and the kind unchanged. For example, version "V1" and kind "Widget" end in
      // "/v1/Widget", and the binary name swaps '/' for '.'.
      String packageAndName =
          BASE_PACKAGE.replace('.', '/') + "/" + packageName + "/" + apiPureVersion.toLowerCase() +
              "/" + kind;
      String className = packageAndName.replace('/', '.');
      String basePackageAndName = DynamicResource.class.getName().replace('.', '/');
      // Class file version 1.7, public, with DynamicResource as superclass and no interfaces.
      cw.visit(V1_7, ACC_PUBLIC, packageAndName, null, basePackageAndName, new String[0]);
      {
        // Emits a public no-argument constructor that only calls super();
        // CrudServiceResourceStore.convert instantiates classes through it. With COMPUTE_FRAMES,
        // ASM also computes max stack and locals, so the values given to visitMaxs are not used.
        MethodVisitor con = cw.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
        con.visitCode();
        con.visitVarInsn(ALOAD, 0);
        con.visitMethodInsn(INVOKESPECIAL, basePackageAndName, "<init>", "()V", false);
        con.visitInsn(RETURN);
        con.visitMaxs(1, 1);
        con.visitEnd();
      }
      {
        // The annotations are written runtime-visible (the true flag) so that reflection can read
        // group, version, kind and plural from the generated class.
        AnnotationVisitor av = cw.visitAnnotation(buildClassDescription(Group.class), true);
        av.visit("value", apiGroup);
        av.visitEnd();
      }
      {
        AnnotationVisitor av = cw.visitAnnotation(buildClassDescription(Version.class), true);
        av.visit("value", apiPureVersion);
        av.visitEnd();
      }
      {
        AnnotationVisitor av = cw.visitAnnotation(buildClassDescription(Kind.class), true);
        av.visit("value", kind);
        av.visitEnd();
      }
      {
        AnnotationVisitor av = cw.visitAnnotation(buildClassDescription(Plural.class), true);
        // The plural comes from makePlural applied to the kind, then lowercased.
        av.visit("value", ResourceClass2CustomResourceDefinitionTrafo.makePlural(kind).toLowerCase());
        av.visitEnd();
      }
      // The GlobalResource marker carries no values and is added only for cluster-scoped kinds.
      if (global) {
        AnnotationVisitor av = cw.visitAnnotation(buildClassDescription(GlobalResource.class), true);
        av.visitEnd();
      }

      cw.visitEnd();

      // Each generated class is defined in its own new DynamicClassLoader.
      DynamicClassLoader loader = new DynamicClassLoader();
      var clazz = loader.defineClass(className, cw.toByteArray());
      return (Class<? extends Resource>) clazz;
    } catch (Exception x) {
      throw Util.throwx("can't create resource class for group #1, version #2 and kind #3",
          apiGroup,
          apiPureVersion,
          kind);
    }
  }

  private String buildClassDescription(Class<?> c) {
    // Builds a JVM type descriptor; for example, Group becomes
    // "Lio/fabric8/kubernetes/model/annotation/Group;".
    return "L" + c.getName().replace('.', '/') + ";";
  }
}
