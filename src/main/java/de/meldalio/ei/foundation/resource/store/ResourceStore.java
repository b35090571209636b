/*
 * Abstraction over a store of Kubernetes-style resources: it maps apiVersion and kind to
 * registered resource classes, reads, writes and deletes resources and namespaces, and accepts
 * ResourceHandler registrations per resource class. It has an id and a read-only switch.
 * ResourceStoreFactory builds implementations from configuration and may wrap one in a caching or
 * handling store that implements the same interface.
 */
package de.meldalio.ei.foundation.resource.store;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.Collection;
import java.util.Map;

public interface ResourceStore
{
  //--- Interface --------------------------------------------------------------

  public String getId();

  //--- Setup ------------------------------------------------------------------

  public void setReadOnly(boolean flag);

  public boolean isReadOnly();

  //--- Resource Class Handling -------------------------------------------------

  public void registerResourceClasses(Class<?>... classes);

  public Class<? extends Resource> getResourceClass(String apiVersion, String kind);

  public Collection<Class<? extends Resource>> getResourceClasses();

  //--- Resource Handling ------------------------------------------------------

  public void initialize(Class<?>... classes);

  public void cleanup(Class<?>... classes);

  public void registerResourceHandlers(Class<? extends Resource> resourceClass, ResourceHandler handler);

  public void registerResourceHandlers(Class<? extends Resource> resourceClass, String namespace, String name, Map<String, String> labels,
                                       String fieldSelector, ResourceHandler handler);

  public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handler);

  //--- Namespaces -------------------------------------------------------------

  public Namespace createOrReplace(Namespace namespace);

  public Namespace get(Namespace namespace);

  public Namespace getNamespace(String name);

  public Collection<Namespace> getAllNamespaces();

  public Collection<Namespace> getAllNamespaces(Map<String, String> labels);

  public void delete(Namespace namespace);

  //--- Normal Resources -------------------------------------------------------

  public <T extends Resource> T createOrReplace(Resource r);

  public <T extends Resource> T updateStatus(Resource r);

  boolean delete(Class<? extends Resource> resourceClass, String namespace, String name);

  public boolean delete(ResourceItem ri);

  public <T extends Resource> T get(Class<? extends Resource> resourceClass, String namespace, String name);

  public <T extends Resource> T get(ResourceItem ri);

  public  <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass);

  public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace);

  public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, ResourceFilter<T> filter);

  /**
   * ResourceChangeSet passes null for namespace, labels or filter when its caller gives none.
   */
  public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass,
                                                   String namespace, Map<String, String> labels,
                                                   ResourceFilter<T> filter);
}
