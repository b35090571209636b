/*
 * Callbacks for a resource that was updated or deleted.
 */
package de.meldalio.ei.foundation.resource.store;

public interface ResourceListener<T extends Resource>
{
  void resourceUpdated(T r);
  void resourceDeleted(T r);
}
