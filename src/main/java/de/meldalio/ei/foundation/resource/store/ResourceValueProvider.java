/*
 * Supplies a string value for a provider resource, looked up through the store.
 */
package de.meldalio.ei.foundation.resource.store;

public interface ResourceValueProvider {
	String getValue(ResourceStore store, Resource provider);
}
