/*
 * Callback invoked with the new filter when a resource filter changes.
 */
package de.meldalio.ei.foundation.resource.store;

public interface ResourceFilterListener
{
  void filterChanged(ResourceFilter<Resource> filter);
}
