/*
 * Wraps another store and informs registered handlers about writes and deletes made through it.
 * Handlers are kept per exact runtime class in handlerMap, so a handler registered for a
 * superclass is not called for its subclasses. Writes compare the old and new versions before
 * calling resourceUpdated, and successful deletes call resourceDeleted. A handler that throws is
 * logged and skipped, so the write stands and the remaining handlers still run.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.utilities.TimeUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HandlingResourceStore extends DecoratedResourceStore
{
	private final static Logger log = LoggerFactory.getLogger(HandlingResourceStore.class);

	/**
	 * Lists keep registration order, which is the order handlers are called in. Duplicate
	 * registrations are kept, so such a handler is called once per registration.
	 */
	Map<Class<? extends Resource>, List<ResourceHandler<Resource>>> handlerMap = new HashMap<>();

	public HandlingResourceStore(ResourceStore store)
	{
		super(store);
	}

	/**
	 * When set, createOrReplace informs handlers even if the stored resource is unchanged;
	 * updateStatus ignores this flag.
	 */
	private boolean handleAlways = false;

	public HandlingResourceStore withHandleAlways()
	{
		handleAlways = true;
		return this;
	}

	public Map<Class<? extends Resource>, List<ResourceHandler<Resource>>> getResourceHandlers()
	{
		// The copy is shallow: the lists are shared, so changes to a returned list change this
		// store's registrations.
		return new HashMap(handlerMap);
	}

	@Override
	public void registerResourceHandlers(Class<? extends Resource> resourceClass, ResourceHandler handler)
	{
		try
		{
			if (handler instanceof ResourceHandlerImpl)
			{
				ResourceHandlerImpl h = (ResourceHandlerImpl) handler;
				// A ResourceHandlerImpl that has no store is given this decorator rather than the
				// wrapped store.
				if (h.getStore() == null)
					h.withStore(this);
			}

			List<ResourceHandler<Resource>> handlers = handlerMap.get(resourceClass);
			if (handlers == null)
			{
				handlers = new ArrayList<>();
				handlerMap.put(resourceClass, handlers);
			}
			handlers.add(handler);

			log.info("[" + getId() + "] Registered-Handler: " + handler);
		}
		catch (Exception e)
		{
			throw new RuntimeException("can't register Handler '" + handler + "' for Rresource-Class '" + resourceClass + "'");
		}
	}

	@Override
	public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handler)
	{
		try
		{
			List<ResourceHandler<Resource>> handlers = handlerMap.get(resourceClass);
			if (handlers == null)
				throw new Exception("Handler not registered");
			// Removes only the first equal entry. A handler missing from an existing list is
			// ignored without error, whereas a class that was never registered throws.
			handlers.remove(handler);

			log.info("[" + getId() + "] Unregistered-Handler: " + handler);
		}
		catch (Exception e)
		{
			throw new RuntimeException("can't unregister Handler '" + handler + "' for Rresource-Class '" + resourceClass + "'");
		}
	}

	private List<ResourceHandler<Resource>> getHandlers(Class<? extends Resource> resourceClass)
	{
		List<ResourceHandler<Resource>> handlers = handlerMap.get(resourceClass);
		// The fresh empty list is not stored, so the handler loops for an unregistered class
		// simply do nothing.
		if (handlers == null)
			handlers = new ArrayList<>();
		return handlers;
	}

	@Override
	public <T extends Resource> T createOrReplace(Resource r)
	{
		// The previous version is read first, so handlers fire only for new or changed resources,
		// or on every write with handleAlways.
		Resource or = get(r);
		Resource _r = super.createOrReplace(r);
		if (handleAlways || or == null || ResourceUtil.isNotEquals(or, _r))
		{
			for (ResourceHandler<Resource> h : getHandlers(r.getClass()))
			{
				log.info(Util.msg("Inform Handlers about resource #1 is created or updated", r));
				try
				{
					log.info("Inform Handler(resourceUpdated): " + h);
					h.resourceUpdated(_r);
				}
				catch (Exception e)
				{
					log.error("can't inform handler '" + h + "'", e);
				}
			}
		}
		return (T)_r;
	}

	@Override
	public <T extends Resource> T updateStatus(Resource r)
	{
		// A resource that is not yet stored gets no status update, and null is returned.
		Resource or = get(r);
		if (or == null)
			return null;
		Resource _r = super.updateStatus(r);
		// Handlers also run when nothing changed but the returned resource is still pending.
		if (or == null || ResourceUtil.isNotEquals(or, _r) || _r.getProcessingState() == Resource.ProcessingState.pending)
		{
			log.info(Util.msg("Inform Handlers about status of resource #1 is updated", r));
			for (ResourceHandler<Resource> h : getHandlers(r.getClass()))
			{
				try
				{
					log.info("Inform Handler(resourceStatusUpdated): " + h);
					h.resourceUpdated(_r);
				}
				catch (Exception e)
				{
					log.error("can't inform handler '" + h + "'", e);
				}
			}
		}
		return (T)_r;
	}

	@Override
	public boolean delete(ResourceItem ri)
	{
		// Reuses the class-based delete, so handlers are informed through either overload.
		Class<? extends Resource> rc = StoreUtil.getResourceClass(this, ri, true);
		return delete(rc, ri.getNamespace(), ri.getName());
	}

	@Override
	public boolean delete(Class<? extends Resource> resourceClass, String namespace, String name)
	{
		// The resource is read before deleting so that handlers receive its last state. If none is
		// found, nothing is deleted and true is returned.
		Resource r = get(resourceClass, namespace, name);
		if (r != null)
		{
			boolean result = super.delete(resourceClass, namespace, name);

			// The timestamp is set on the object read before deletion. Handlers run only if the
			// wrapped store reported success.
			r.getMetadata().setDeletionTimestamp(TimeUtil.createUtcTimestamp());
			if (result)
			{
				log.info(Util.msg("Inform Handlers about resource #1 is deleted", r));
				for (ResourceHandler h : getHandlers(resourceClass))
					try
					{
						log.info("Inform Handler(resourceDeleted): " + h);
						h.resourceDeleted(r);
					}
					catch (Exception e)
					{
						log.error("can't inform Handler '" + h + "'", e);
					}
			}
			return result;
		}
		return true;
	}
}
