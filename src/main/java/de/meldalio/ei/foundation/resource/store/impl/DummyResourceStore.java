/*
 * Implements the whole ResourceStore contract with no storage behind it. Registrations,
 * initialization, cleanup, writes and deletes do nothing, lookups return null, and boolean queries
 * return false. The filtered getAll passes its call on to the four-argument getAll, so it also
 * yields null. Any caller of this store must accept null wherever a real store would return a
 * resource, a namespace or a collection.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.Collection;
import java.util.Map;

public class DummyResourceStore implements ResourceStore
{
	@Override
	public String getId()
	{
		return null;
	}

	/**
	 * The flag is discarded, so isReadOnly keeps reporting false even after setReadOnly(true).
	 */
	@Override
	public void setReadOnly(boolean readOnly)
	{
	}

	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	@Override
	public void registerResourceClasses(Class<?>... resourceClasses)
	{
	}

	@Override
	public Class<? extends Resource> getResourceClass(String apiVersion, String kind)
	{
		return null;
	}

	/**
	 * Returns null instead of an empty collection, as every collection lookup here does, so
	 * callers that iterate the result must check for null first.
	 */
	@Override
	public Collection<Class<? extends Resource>> getResourceClasses()
	{
		return null;
	}

	@Override
	public void initialize(Class<?>... resourceClasses)
	{
	}

	@Override
	public void cleanup(Class<?>... resourceClasses)
	{
	}

	@Override
	public void registerResourceHandlers(Class<? extends Resource> resourceClass, ResourceHandler handlers)
	{
	}

	@Override
	public void registerResourceHandlers(Class<? extends Resource> resourceClass, String namespace, String name, Map<String, String> labels, String resourceVersion, ResourceHandler handler)
	{
	}

	@Override
	public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handlers)
	{
	}

	@Override
	public Namespace createOrReplace(Namespace namespace)
	{
		return null;
	}

	@Override
	public Namespace get(Namespace namespace)
	{
		return null;
	}

	@Override
	public Namespace getNamespace(String namespace)
	{
		return null;
	}

	@Override
	public Collection<Namespace> getAllNamespaces()
	{
		return null;
	}

	@Override
	public Collection<Namespace> getAllNamespaces(Map<String, String> labels)
	{
		return null;
	}

	@Override
	public void delete(Namespace namespace)
	{
	}

	/**
	 * Nothing is stored, so the written resource is not handed back; the result is null for any
	 * input.
	 */
	@Override
	public <T extends Resource> T createOrReplace(Resource r)
	{
		return null;
	}

	@Override
	public <T extends Resource> T updateStatus(Resource r)
	{
		return null;
	}

	/**
	 * Returns false for any class, namespace and name, reporting that nothing was deleted.
	 */
	@Override
	public boolean delete(Class<? extends Resource> resourceClass, String namespace, String name)
	{
		return false;
	}

	@Override
	public boolean delete(ResourceItem ri)
	{
		return false;
	}

	@Override
	public <T extends Resource> T get(Class<? extends Resource> resourceClass, String namespace, String name)
	{
		return null;
	}

	@Override
	public <T extends Resource> T get(ResourceItem ri)
	{
		return null;
	}

	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass)
	{
		return null;
	}

	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace)
	{
		return null;
	}


	/**
	 * Null namespace and labels leave the filter as the only criterion, but the four-argument
	 * overload returns null, so this returns null too.
	 */
	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, ResourceFilter<T> filter)
	{
		return getAll(resourceClass, null, null, filter);
	}

	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels, ResourceFilter<T> filter)
	{
		return null;
	}

}
