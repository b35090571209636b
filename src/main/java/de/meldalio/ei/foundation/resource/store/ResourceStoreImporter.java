/*
 * Imports resources into the given resource store.
 */
package de.meldalio.ei.foundation.resource.store;

public interface ResourceStoreImporter
{
  void importResources(ResourceStore store);
}
