/*
 * Exposes the records of a CrudService as resources of one apiVersion, kind and namespace through
 * the generic resource store API. The constructor obtains a generated resource class from
 * DynamicResourceManager. convert maps each Data record to an instance of that class, and
 * createOrReplace maps a resource's spec back into the data class before calling create or update.
 * Requests for another class yield null, false or an empty list. The namespace, cluster-level,
 * status-update and registration operations all throw NotSupportedException.
 */
package de.meldalio.ei.foundation.resource.store.crudservice;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.dynamic.DynamicResource;
import de.meldalio.ei.foundation.resource.store.dynamic.DynamicResourceManager;
import de.meldalio.ei.foundation.resource.store.dynamic.DynamicResourceSpec;
import de.meldalio.ei.foundation.resource.store.impl.AbstractResourceStore;
import de.meldalio.ei.foundation.utilities.NotSupportedException;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.base.TimeUtil;
import de.meldalio.ei.foundation.utilities.base.YamlUtil;
import de.meldalio.ei.foundation.utilities.base.data.CrudService;
import de.meldalio.ei.foundation.utilities.base.data.Data;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import lombok.val;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrudServiceResourceStore<D extends Data> extends AbstractResourceStore {

  private static final Logger log = LoggerFactory.getLogger(CrudServiceResourceStore.class);

  private String apiVersion;
  private String kind;
  private String namespace;
  private Class<? extends Resource> resourceClass;
  private Class<D> dataClass;
  private CrudService<D> service;

  public CrudServiceResourceStore(CrudService<D> service,
      Class<D> dataClass,
      String apiVersion,
      String kind,
      String namespace) {
    // The store name joins the three keys: apiVersion "example.org/v1", kind "Widget" and
    // namespace "ns" give "example.org/v1/Widget/ns".
    super(apiVersion + "/" + kind + "/" + namespace);
    this.apiVersion = apiVersion;
    this.kind = kind;
    this.namespace = namespace;
    this.service = service;
    this.dataClass = dataClass;
    // Splits apiVersion into group and pure version and requests a non-global class. The manager
    // returns its cached class when the same group, version and kind were requested before.
    resourceClass = DynamicResourceManager.getInstance()
        .getResourceClass(ResourceUtil.getApiGroup(apiVersion), ResourceUtil.getApiPureVersion(apiVersion), kind,
            false);
  }

  @Override
  public Class<? extends Resource> getResourceClass(String apiVersion, String kind) {
    // Answers only for the exact apiVersion and kind this store was built with; any other pair
    // gives null.
    if (this.apiVersion.equals(apiVersion) && this.kind.equals(kind)) {
      return resourceClass;
    }
    return null;
  }

  @Override
  public Collection<Class<? extends Resource>> getResourceClasses() {
    // Always a new one-element list holding the generated class.
    var rs = new ArrayList<Class<? extends Resource>>();
    rs.add(resourceClass);
    return rs;
  }

  @Override
  public void initialize(Class<?>... resourceClasses) {
    throw new NotSupportedException();
  }

  @Override
  public void cleanup(Class<?>... resourceClasses) {
    throw new NotSupportedException();
  }

  @Override
  protected void registerResourceClass(Class<? extends Resource> resourceClass) {
    throw new NotSupportedException();
  }

  @Override
  public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handler) {
    throw new NotSupportedException();
  }

  @Override
  public Namespace createOrReplace(Namespace namespace) {
    throw new NotSupportedException();
  }

  @Override
  public Namespace getNamespace(String namespace) {
    throw new NotSupportedException();
  }

  @Override
  public Collection<Namespace> getAllNamespaces(Map<String, String> labels) {
    throw new NotSupportedException();
  }

  @Override
  public void delete(Namespace namespace) {
    throw new NotSupportedException();
  }

  /**
   * Builds a resource from a record. The id becomes the name and the store's namespace is set.
   * Creation time becomes the creation timestamp and version becomes the generation. Modification
   * time becomes the resourceVersion, or "unknown" when it is null. Any failure is rethrown via
   * Util.throwx naming the record id.
   */
  protected <T extends Resource> T convert(Data d) {
    try {
      DynamicResource r = (DynamicResource) resourceClass.getConstructor().newInstance();
      r.getMetadata().setName(d.getId());
      r.getMetadata().setNamespace(namespace);
      r.getMetadata().setCreationTimestamp(TimeUtil.createUtcTimestamp(d.getCreationTime()));
      r.getMetadata().setGeneration(d.getVersion());
      r.getMetadata()
          .setResourceVersion(
              d.getModificationTime() != null ? TimeUtil.createUtcTimestamp(d.getModificationTime()) : "unknown");
      // Jackson copies every serialized property of the record into the spec map. The four
      // removals drop the fields already carried in metadata, so the spec holds only payload
      // fields.
      var ds = YamlUtil.getObjectMapper().convertValue(d, DynamicResourceSpec.class);
      r.setSpec(ds);
      r.getSpec().remove("id");
      r.getSpec().remove("version");
      r.getSpec().remove("creationTime");
      r.getSpec().remove("modificationTime");
      return (T) r;
    } catch (Exception e) {
      throw Util.throwx(e, "can't convert #1", d.getId());
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends Resource> T get(Class<? extends Resource> resourceClass,
      String namespace,
      String name) {
    try {
      // Class identity and the exact namespace must match; otherwise null is returned without
      // calling the service.
      if (this.resourceClass != resourceClass || !this.namespace.equals(namespace)) {
        return null;
      }
      Data d = service.get(name);
      // A record the service does not find yields null rather than an exception.
      if (d == null) {
        return null;
      }
      return (T) convert(d);
    } catch (Exception e) {
      throw new RuntimeException(
          "can't get resource '" + namespace + "/" + name + "' of type '" + resourceClass.getName() + "'",
          e);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass,
      String namespace,
      Map<String, String> labels) {
    try {
      Collection<T> rs = new ArrayList<>();
      // Only the class is checked, not namespace or labels, so every record of the service is
      // converted. Any other class gives an empty list.
      if (this.resourceClass == resourceClass) {
        for (Data d : service.getAll()) {
          T r = (T) convert(d);
          rs.add(r);
        }
      }
      return rs;
    } catch (Exception e) {
      throw new RuntimeException(
          "can't get resources from  namespace '" + namespace + "' of type '" + resourceClass.getName() + "'",
          e);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public <T extends Resource> T createOrReplace(Resource r) {
    try {
      // The spec is mapped onto the data class, and the resource name becomes the record id.
      D d = YamlUtil.getObjectMapper().convertValue(r.spec(), dataClass);
      d.setId(r.getName());
      D _d;
      // A null generation selects create. Any other value is copied into the record's version and
      // selects update. The record returned by the service is converted, so the caller sees the
      // values the service assigned.
      if (r.getMetadata().getGeneration() == null) {
        _d = service.create(d);
      } else {
        d.setVersion(r.getMetadata().getGeneration());
        _d = service.update(d);
      }
      return (T) convert(_d);
    } catch (Exception e) {
      throw new RuntimeException("can't create or replace '" + r + "'", e);
    }
  }

  @Override
  public <T extends Resource> T updateStatus(Resource r) {
    throw new NotSupportedException();
  }

  @Override
  public boolean delete(Class<? extends Resource> resourceClass, String namespace, String name) {
    try {
      // As in get, another class or namespace yields false.
      if (this.resourceClass != resourceClass || !this.namespace.equals(namespace)) {
        return false;
      }
      // Returns whatever the service reports for the deletion.
      return service.delete(name);
    } catch (Exception e) {
      throw Util.throwx(e, "can't delete resource #1 of type #2", name, resourceClass);
    }
  }

  public String getApiVersion() {
    return apiVersion;
  }

  public String getKind() {
    return kind;
  }

  public String getNamespace() {
    return namespace;
  }

  public Class<? extends Resource> getResourceClass() {
    return resourceClass;
  }

  public Class<D> getDataClass() {
    return dataClass;
  }

  public CrudService<D> getService() {
    return service;
  }

}
