/*
 * Predicate that selects resources, as passed to ResourceStore.getAll queries.
 */
package de.meldalio.ei.foundation.resource.store;

public interface ResourceFilter<T extends Resource>
{
  boolean match(T t);
}
