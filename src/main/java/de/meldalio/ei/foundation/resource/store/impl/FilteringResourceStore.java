/*
 * Decorates another store so that a fixed namespace and fixed labels, set through withNamespace
 * and withLabels, apply to reads, writes and handler registrations. Reads merge the caller's
 * arguments with these settings in mergeNamespace and mergeLabels before calling the wrapped
 * store. Writes stamp the settings onto the resource itself through adjustResource. With neither
 * setting, the plain getAll and getAllNamespaces calls pass straight through.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FilteringResourceStore extends DecoratedResourceStore
{
	private Map<String, String> labels = null;
	private String namespace;

	public FilteringResourceStore(ResourceStore store)
	{
		super(store);
	}

	public FilteringResourceStore withLabels(Map<String, String> labels)
	{
		this.labels = labels;
		return this;
	}

	public FilteringResourceStore withNamespace(String namespace)
	{
		this.namespace = namespace;
		return this;
	}

	/**
	 * Caller labels are laid over the fixed ones, so the caller wins on a shared key: fixed
	 * {app=a, env=x} with caller {env=y} gives {app=a, env=y}. Null or empty caller labels yield
	 * the fixed map, which may itself be null.
	 */
	private Map<String, String> mergeLabels(Map<String, String> labels)
	{
		if (labels == null || labels.isEmpty())
			return this.labels;
		if (this.labels == null)
			return labels;
		Map<String, String> ls = new HashMap(this.labels);
		ls.putAll(labels);
		return ls;
	}

	/**
	 * The fixed namespace wins: with "ns1" fixed, a request for "ns2" still reads "ns1". The
	 * caller's namespace is used only when none is fixed.
	 */
	private String mergeNamespace(String namespace)
	{
		return this.namespace != null ? this.namespace : namespace;
	}

	/**
	 * Changes the passed resource in place. Namespaced resources get the fixed namespace, global
	 * ones keep theirs, and the fixed labels are added.
	 */
	private <R extends Resource> R adjustResource(R r)
	{
		if (namespace != null && !ResourceUtil.isGlobalResource(r.getClass()))
			r.getMetadata().setNamespace(namespace);
		if (labels != null)
			ResourceUtil.addLabels(r, labels);

		return r;
	}

	@Override
	public Collection<Namespace> getAllNamespaces()
	{
		if (labels == null && namespace == null)
			return super.getAllNamespaces();
		return getAllNamespaces(null);
	}

	@Override
	public Collection<Namespace> getAllNamespaces(Map<String, String> labels)
	{
		// With a fixed namespace, only that namespace can match, so it is fetched directly and
		// kept if it carries the requested labels. The fixed labels are not checked on this path.
		// The result holds zero or one namespace.
		if (namespace != null)
		{
			Collection<Namespace> nss = new ArrayList<>();
			Namespace ns = super.getNamespace(namespace);
			if (ns != null && (labels == null || ResourceUtil.hasLabels(ns, labels)))
				nss.add(ns);
			return nss;
		}
		return super.getAllNamespaces(mergeLabels(labels));
	}

	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass)
	{
		if (labels == null && namespace == null)
			return super.getAll(resourceClass);
		return super.getAll(resourceClass, namespace, labels, null);
	}

	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace)
	{
		if (labels == null)
			return super.getAll(resourceClass, mergeNamespace(namespace));
		return super.getAll(resourceClass, mergeNamespace(namespace), labels, null);
	}

	@Override
	public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels, ResourceFilter<T> filter)
	{
		return super.getAll(resourceClass, mergeNamespace(namespace), mergeLabels(labels), filter);
	}

	@Override
	public <T extends Resource> T get(Class<? extends Resource> resourceClass, String namespace, String name)
	{
		return super.get(resourceClass, mergeNamespace(namespace), name);
	}

	@Override
	public <T extends Resource> T get(ResourceItem ri)
	{
		// An item without a class is resolved from its api version and kind. The lookup then goes
		// through this store's get, so the fixed namespace still applies.
		Class<? extends Resource> rc = ri.getResourceClass();
		if (rc == null)
			rc = getResourceClass(ri.getApiVersionX(), ri.getKindX());
		if (rc == null)
			throw Util.throwx("No resource-class found for #1", ri);
		return get(rc, ri.getNamespace(), ri.getName());
	}

	@Override
	public <T extends Resource> T createOrReplace(Resource r)
	{
		return super.createOrReplace(adjustResource(r));
	}

	@Override
	public <T extends Resource> T updateStatus(Resource r)
	{
		return super.updateStatus(adjustResource(r));
	}

	@Override
	public void registerResourceHandlers(Class<? extends Resource> resourceClass, ResourceHandler handler)
	{
		// Passes the fixed namespace and labels, with no name or resource version, to the wrapped
		// store's full overload.
		super.registerResourceHandlers(resourceClass, namespace, null, labels, null, handler);
	}

	@Override
	public void registerResourceHandlers(Class<? extends Resource> resourceClass, String namespace, String name, Map<String, String> labels, String resourceVersion, ResourceHandler handler)
	{
		super.registerResourceHandlers(resourceClass, mergeNamespace(namespace), name, mergeLabels(labels), resourceVersion, handler);
	}

	public Map<String, String> getLabels()
	{
		return labels;
	}

	public String getNamespace()
	{
		return namespace;
	}

}
