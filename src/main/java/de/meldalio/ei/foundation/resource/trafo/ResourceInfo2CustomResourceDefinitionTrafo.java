/*
 * Builds a Kubernetes v1 CustomResourceDefinition from a ResourceInfo description instead of from
 * a class. Group and version come from splitting apiVersion at '/', and the global flag picks the
 * scope. The names are derived from the kind. The single version is served and stored, has a
 * status subresource and uses an open object schema that keeps unknown fields.
 */
package de.meldalio.ei.foundation.resource.trafo;

import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.ObjectMeta;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinition;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionNames;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionSpec;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceDefinitionVersion;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceSubresourceStatus;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceSubresources;
import io.fabric8.kubernetes.api.model.apiextensions.v1.CustomResourceValidation;
import io.fabric8.kubernetes.api.model.apiextensions.v1.JSONSchemaProps;

import java.util.ArrayList;

public class ResourceInfo2CustomResourceDefinitionTrafo {
	
	public static final String SCOPE_CLUSTER = "Cluster";
	public static final String SCOPE_NAMESPACED = "Namespaced";

	public CustomResourceDefinition transform(ResourceInfo ri) {
		CustomResourceDefinition crd = new CustomResourceDefinition();
		try {
			
			CustomResourceDefinitionSpec crds = new CustomResourceDefinitionSpec();
			crd.setApiVersion("apiextensions.k8s.io/v1");
			crd.setSpec(crds);
			
			StringSplitter split = new StringSplitter(ri.getApiVersion(), '/', true);
			crds.setGroup(split.getLeft());
			// A null global flag is treated like false, giving Namespaced scope.
			crds.setScope( ri.getGlobal() != null && ri.getGlobal().booleanValue() ? SCOPE_CLUSTER : SCOPE_NAMESPACED );

			CustomResourceDefinitionNames names = new CustomResourceDefinitionNames();
			crds.setNames(names);
			names.setKind(ri.getKind());
			names.setSingular(names.getKind().toLowerCase());
			// The plural is always the singular plus "s", so Widget becomes widgets.
			names.setPlural(names.getSingular() + "s");

			crd.setMetadata(new ObjectMeta());
			// The name follows the plural.group form that Kubernetes requires, e.g.
			// widgets.example.io.
			crd.getMetadata().setName( crds.getNames().getPlural() + "." + crds.getGroup());
			CustomResourceDefinitionVersion v = new CustomResourceDefinitionVersion();
			crds.setVersions(new ArrayList<>());
			crds.getVersions().add( v );
			v.setName(split.getRight());
			v.setServed(true);
			v.setStorage(true);
			
			v.setSubresources(new CustomResourceSubresources());
			v.getSubresources().setStatus(new CustomResourceSubresourceStatus());
				
			CustomResourceValidation vv = new CustomResourceValidation();
			v.setSchema( vv );
			JSONSchemaProps schema = new JSONSchemaProps();
			vv.setOpenAPIV3Schema( schema );
			// The top-level schema only declares type object, and the line below lets fields pass
			// unchecked.
			vv.getOpenAPIV3Schema().setType("object");
			
			schema.setXKubernetesPreserveUnknownFields(true);
			
			if ( StringUtil.isNotEmpty(ri.getSchema()) ) {
				vv = new CustomResourceValidation();
			}
			
			return crd;
		} catch (Exception e) {
			// The wrapped exception carries the ResourceInfo rendered as YAML for diagnosis.
			throw Util.throwx(e, "can't transform #1", YamlUtil.toString(ri));
		}
	}

}
