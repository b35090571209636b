/*
 * Base class for resource handlers. It holds one primary ResourceStore, set through withStore, and
 * extra stores keyed by setup id. It gives subclasses helpers to write resources, add or remove
 * finalizers, move a resource's processing state and log with a resource prefix. The retrying
 * apply variants run a supplier, then the preApply hook, then createOrReplace, and repeat on
 * optimistic-lock conflicts; any other write failure is recorded on the status object passed in.
 * withStore must be called before any helper that uses getStore. The version is taken from the
 * Maven package of the concrete subclass when one is found.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.OptimisticLockException;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceStatus;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreSetup;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.dynamic.DynamicResourceStatus;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.MavenPackage;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.KubernetesResource;
import io.fabric8.kubernetes.api.model.Namespace;
import io.fabric8.kubernetes.client.KubernetesClient;
import io.fabric8.kubernetes.client.KubernetesClientException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ResourceHandlerImpl<T extends Resource> extends Component implements ResourceHandler<T>
{
  private static final Logger                 log                      = LoggerFactory.getLogger(ResourceHandlerImpl.class);

  /**
   * Stays "0" when no Maven package metadata is found for the concrete class.
   */
  private String                              version                  = "0";

  /**
   * Empty by default, so getNamespaceResources looks at no classes until this is set; only a null
   * array makes it fall back to every class the store reports.
   */
  private Class<? extends Resource>[]         namespaceResourceClasses = new Class[0];

  private ResourceStore                       store;

  /**
   * Filled only by registerOtherStore and keyed by ResourceStoreSetup id.
   */
  private Map<String, ResourceStore>          otherStores              = new HashMap<>();

  protected ResourceHandlerImpl()
  {
    // getClass() is the concrete subclass, so the version names the subclass's package and not
    // this base class's.
    var mp = MavenPackage.getPackage(getClass());
    if (mp != null)
      version = mp.toString() + ":" + mp.getVersion();
  }

  /**
   * Returns this, cast to the caller's handler type, so setup calls can be chained on a subclass;
   * the cast is unchecked.
   */
  @SuppressWarnings("unchecked")
  public <H extends ResourceHandlerImpl<T>> H withStore(ResourceStore store)
  {
    this.store = store;
    return (H) this;
  }

  protected KubernetesResourceStore getKubernetesStore()
  {
    return KubernetesUtil.getKubernetesStore(store);
  }

  protected KubernetesClient getKubernetesClient()
  {
    var ks = getKubernetesStore();
    return ks.getClient();
  }

  /**
   * can be called by several handlers on initialization, so must be ignored for calls to same store
   */
  protected void registerOtherStore(ResourceStoreSetup setup)
  {
    try
    {
      // Several handlers may register the same setup; the first store made for an id is kept and
      // later setups with that id are ignored.
      if (otherStores.get(setup.getId()) != null)
        return;

      var store = createStore(setup);
      otherStores.put(setup.getId(), store);
    }
    catch (Exception x)
    {
      Util.throwx(x, "can't register store #1", setup);
    }
  }

  public static ResourceStore createStore(ResourceStoreSetup setup)
  {
    return ResourceComponent.createStore(setup);
  }

  /**
   * Can only be called if store is registered
   */
  protected ResourceStore getOtherStore(String id)
  {
    var store = otherStores.get(id);
    if (store == null)
      Util.throwx("store with id #1 not registered", id);

    return store;
  }

  protected Collection<ResourceStore> getOtherStores()
  {
    return otherStores.values();
  }

  protected Collection<ResourceStore> getAllStores()
  {
    // The primary store always comes first; the others follow in the HashMap's iteration order,
    // which is unspecified.
    var rss = new ArrayList<ResourceStore>();
    rss.add(store);
    rss.addAll(otherStores.values());
    return rss;
  }

  /**
   * return top-level finalizer - can be overwritten
   */
  protected String getFinalizer()
  {
    return "ei.meldalio.de";
  }

  /**
   * return sub-level (per handler) finalizer - can be overwritten
   */
  protected String getFinalizer(Class<? extends ResourceHandler> handlerClass)
  {
    // For a handler class named FooHandler this gives "ei.meldalio.de/FooHandler".
    return "ei.meldalio.de/" + handlerClass.getSimpleName();
  }

  protected <R extends Resource> R ensureFinalizer(R r)
  {
    var finalizer = getFinalizer();
    return ensureFinalizer(r, finalizer);
  }

  /**
   * Returns r unchanged when the finalizer is empty or r already lists it. Otherwise it appends
   * the finalizer to the stored copy and returns what createOrReplace gives back. If the store has
   * no copy, r is returned as is. On an optimistic-lock conflict it re-reads the resource and
   * loops again, with no limit on the number of tries.
   */
  protected <R extends Resource> R ensureFinalizer(R r, String finalizer)
  {
    for (;;)
      try
      {
        if (StringUtil.isNotEmpty(finalizer) && (r.getMetadata().getFinalizers() == null || !r.getMetadata().getFinalizers().contains(finalizer)))
        {
          // Works on the stored copy so the new finalizer is added to the latest version and not
          // to the caller's possibly outdated object.
          R _r = getStore().get(r);
          if (_r != null)
          {
            if (_r.getMetadata().getFinalizers() == null)
            {
              _r.getMetadata().setFinalizers(new ArrayList<>());
            }

            // The stored copy may already have the finalizer even when r did not; then nothing is
            // written and the caller's r is returned.
            if (!_r.getMetadata().getFinalizers().contains(finalizer))
            {
              _r.getMetadata().getFinalizers().add(finalizer);
              r = getStore().createOrReplace(_r);
            }
          }
        }

        return r;
      }
      catch (OptimisticLockException x)
      {
        log.debug("[Add-Finalizer/OptimisticLock][" + getClass() + "]: " + r);
        // After a conflict the latest copy becomes the new input; if the resource is gone by then,
        // the caller's object is returned without a retry.
        R _r = getStore().get(r);
        if (_r == null)
          return r;
        r = _r;
      }
      catch (Exception x)
      {
        throw x;
      }
  }

  /**
   * Removes only the top-level finalizer; per-handler finalizers from getFinalizer(Class) are left
   * in place.
   */
  protected <R extends Resource> R removeFinalizer(R r)
  {
    var finalizer = getFinalizer();
    var fs = new ArrayList<String>();
    fs.add(finalizer);
    return StoreUtil.removeFinalizers(getStore(), r, fs);
  }

  @Override
  public String toString()
  {
    return "[" + getClass().getSimpleName() + "][" + (store != null ? store.getId() : "null") + "]" + getClass().getName();
  }

  protected <R extends Resource> R apply(R r, ResourceStatusImpl status)
  {
    return apply(getStore(), r, status);
  }

  /**
   * A null resource returns null and never touches the store. Optimistic-lock exceptions pass
   * through untouched so the retrying apply can catch them. Any other failure is logged, and the
   * value returned by status.setFailure becomes the result.
   */
  protected <R extends Resource> R apply(ResourceStore store, R r, ResourceStatusImpl status)
  {
    try
    {
      if (r == null)
        return null;

      // Only ResourceImpl instances get their labels adjusted before the write.
      if (r instanceof ResourceImpl)
        ((ResourceImpl) r).adjustLabels();

      R _r = store.createOrReplace(r);
      info(log, "Apply target #1 in store #2", r, store);

      return _r;
    }
    catch (OptimisticLockException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      error(log, e, "Failed to apply target #1 in store #2", r, store);
      return status.setFailure(log, e, "can't apply resource #1 to store #2", r, store);
    }
  }

  public <R extends Resource, S extends ResourceStatusImpl> R apply(S status, Retriable<R> f)
  {
    return apply(getStore(), status, f);
  }

  /**
   * Each round calls f again, so every attempt writes a freshly produced resource. counter++ > 5
   * tests the value before incrementing it: conflicts one to six see 0 to 5 and retry, and the
   * seventh conflict sees 6 and rethrows. That allows at most seven attempts.
   */
  public <R extends Resource, S extends ResourceStatusImpl> R apply(ResourceStore store, S status, Retriable<R> f)
  {
    var counter = 0;

    for (;;)
    {
      R r = null;
      try
      {
        r = f.execute();
        preApply(r);
        r = apply(store, r, status);
        return r;
      }
      catch (OutdatedSourceException x)
      {
        // The exception carries a target that is returned as the result in place of a write.
        return (R) x.getTarget();
      }
      catch (OptimisticLockException x)
      {
        if (counter++ > 5)
        {
          error(log, "Optimistic locking failed to apply target #1 in store #2", r, store);
          throw x;
        }
      }
      catch (Exception x)
      {
        throw x;
      }
    }
  }

  /**
   * Hook that runs on every attempt, after f and before the write; it gets null when f returns
   * null.
   */
  protected void preApply(Resource r)
  {
  }

  protected Namespace applyNamespace(Namespace n, ResourceStatusImpl status)
  {
    return applyNamespace(getStore(), n, status);
  }

  /**
   * Same contract as apply for resources, but it adjusts no labels and logs nothing on success.
   */
  protected Namespace applyNamespace(ResourceStore store, Namespace n, ResourceStatusImpl status)
  {
    try
    {
      if (n == null)
        return null;
      return store.createOrReplace(n);
    }
    catch (OptimisticLockException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      return (Namespace) status.setFailure(log, e, "can't apply resource #1 to store #2", n, store);
    }
  }

  protected <S extends ResourceStatusImpl> Namespace applyNamespace(S status, HasMetadataRetriable<Namespace> f)
  {
    return applyNamespace(getStore(), status, f);
  }

  /**
   * Unlike the resource variant, optimistic-lock conflicts are retried here with no limit.
   */
  protected <S extends ResourceStatusImpl> Namespace applyNamespace(ResourceStore store, S status, HasMetadataRetriable<Namespace> f)
  {
    for (;;)
      try
      {
        Namespace r = f.execute();
        r = applyNamespace(store, r, status);
        return r;
      }
      catch (OutdatedSourceException x)
      {
        return (Namespace) x.getTarget();
      }
      catch (OptimisticLockException e)
      {
      }
      catch (Exception x)
      {
        throw x;
      }
  }

  /**
   * Returns null instead of throwing when the write hits an optimistic-lock conflict or its root
   * cause is a Kubernetes 404, so callers must read null as "not updated". Any other error is
   * logged and rethrown.
   */
  protected <R extends Resource> R updateStatus(R r)
  {
    try
    {
      return getStore().updateStatus(r);
    }
    catch (OptimisticLockException x)
    {
      return null;
    }
    catch (Throwable x)
    {
      var rootCause = Util.getRootCause(x);
      if (rootCause instanceof KubernetesClientException && ((KubernetesClientException) rootCause).getCode() == 404)
      {
        return null;
      }

      error(log, x, "can't update status of resource #1", r);
      throw x;
    }
  }

  /**
   * Returns null and writes nothing unless the status is a ResourceStatusImpl and the trigger is a
   * ResourceImpl; a null trigger fails that instanceof test. Otherwise it records the trigger and
   * returns the updateStatus result, which may itself be null.
   */
  protected <R extends ResourceImpl> R setTrigger(Resource r, Resource trigger)
  {
    try
    {
      KubernetesResource _rs = r.status();
      if (!(_rs instanceof ResourceStatusImpl) || !(trigger instanceof ResourceImpl))
      {
        return null;
      }

      var rs = (ResourceStatusImpl) _rs;
      if (trigger != null)
        rs.setTrigger(((ResourceImpl) trigger).buildTrigger());

      return (R) updateStatus(r);
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't set trigger of #1 to #2", r, trigger);
    }
  }

  /**
   * Returns null, without writing, when changeProcessingState refuses the move to pending.
   * Otherwise it records the trigger on either of the two known status types and writes the
   * status.
   */
  protected <R extends ResourceImpl> R setPending(R r, R trigger)
  {
    try
    {
      if (!r.changeProcessingState(Resource.ProcessingState.pending))
        return null;

      log.debug("Resource '{}' triggered by '{}'", r, trigger);
      // Both status types take the same buildTrigger value, but they share no type here, so each
      // is cast on its own.
      ResourceStatus _rs = (ResourceStatus) r.status();

      if (_rs instanceof ResourceStatusImpl)
      {
        var rs = (ResourceStatusImpl) _rs;
        if (trigger != null)
          rs.setTrigger(trigger.buildTrigger());
      }
      else if (_rs instanceof DynamicResourceStatus)
      {
        var rs = (DynamicResourceStatus) _rs;
        if (trigger != null)
          rs.setTrigger(trigger.buildTrigger());
      }
      else
      {
        log.debug("Unknown status of class '{}'. So can't set trigger", _rs.getClass());
      }
      return updateStatus(r);
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't set status of #1 to PENDING", r);
    }
  }

  /**
   * Returns null, without writing, when changeProcessingState refuses the move to processing.
   */
  protected <R extends ResourceImpl> R setProcessing(R r)
  {
    try
    {
      if (!r.changeProcessingState(Resource.ProcessingState.processing))
        return null;
      return updateStatus(r);
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't set status of #1 to PROCESSING", r);
    }
  }

  /**
   * Logs with the resource prefix and marks the failure on the resource object itself; nothing is
   * written to the store here.
   */
  protected void failure(ResourceImpl ri, Throwable cause, String message, Object... objects)
  {
    error(cause, ri, message, objects);
    ri.setFailure(log, cause, message, objects);
  }

  /**
   * Does nothing for an empty namespace. Each child first gets the parent recorded as its trigger,
   * and only children whose status write returned a resource are deleted. Children with another
   * status type, a lock conflict or a 404 are skipped.
   */
  @SafeVarargs
  protected final void deleteChildren(Resource parent, String namespace, Class<? extends Resource>... resourceClasses)
  {
    try
    {
      if (StringUtil.isNotEmpty(namespace))
        for (var rc : resourceClasses)
        {
          var rs = getStore().getAll(rc, namespace);
          for (Resource r : rs)
          {
            var _r = setTrigger(r, parent);
            if (_r != null)
              getStore().delete(_r);
          }
        }
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't delete children of types #1 in namespace #2", resourceClasses, namespace);
    }
  }

  /**
   * Joins the resources of each chosen class found in the namespace, class by class, in the order
   * the classes are listed.
   */
  protected Collection<Resource> getNamespaceResources(String namespace)
  {
    try
    {
      List<Resource> rs = new ArrayList<>();

      Collection<Class<? extends Resource>> rcs;
      if (namespaceResourceClasses == null)
      {
        rcs = getStore().getResourceClasses();
      }
      else
      {
        rcs = new ArrayList<>();
        Util.addToList(rcs, namespaceResourceClasses);
      }

      for (var rc : rcs)
      {
        rs.addAll(getStore().getAll(rc, namespace));
      }

      return rs;
    }
    catch (Exception e)
    {
      throw Util.throwx(e, "can't get resources of namespace #1", namespace);
    }
  }

  protected void deleteNamespace(String namespace)
  {
    try
    {
      if (StringUtil.isNotEmpty(namespace))
      {
        // Deletes the namespace only when the store still reports it, so calling this again for
        // the same namespace has no effect.
        if (getStore().getNamespace(namespace) != null)
          StoreUtil.deleteNamespace(getStore(), namespace);
      }
    }
    catch (Exception e)
    {
      throwx(e, "can't delete namespace #1", namespace);
    }
  }

  /**
   * Global resources leave out the namespace. For example, handler FooHandler, kind Bar, namespace
   * ns and name x give "[FooHandler][Bar][ns][x] ".
   */
  private String buildPrefix(Resource r)
  {
    if (ResourceUtil.isGlobalResource(r.getResourceClass()))
      return "[" + getClass().getSimpleName() + "][" + r.getKind() + "][" + r.getName() + "] ";
    else
      return "[" + getClass().getSimpleName() + "][" + r.getKind() + "][" + r.getNamespace() + "][" + r.getName() + "] ";
  }

  protected void debug(Resource r, String message, Object... os)
  {
    debug(log, buildPrefix(r) + message, os);
  }

  protected void info(Resource r, String message, Object... os)
  {
    info(log, buildPrefix(r) + message, os);
  }

  protected void warn(Resource r, String message, Object... os)
  {
    warn(log, buildPrefix(r) + message, os);
  }

  protected void error(Throwable cause, Resource r, String message, Object... os)
  {
    error(log, cause, buildPrefix(r) + message, os);
  }

  protected void error(Resource r, String message, Object... os)
  {
    error(log, buildPrefix(r) + message, os);
  }

  @Override
  public String getVersion()
  {
    return version;
  }

  public Class<? extends Resource>[] getNamespaceResourceClasses()
  {
    return namespaceResourceClasses;
  }

  public void setNamespaceResourceClasses(final Class<? extends Resource>[] namespaceResourceClasses)
  {
    this.namespaceResourceClasses = namespaceResourceClasses;
  }

  /**
   * Supplier that the retrying apply calls once per attempt.
   */
  public interface Retriable<R extends Resource>
  {
    public R execute();
  }

  /**
   * Same role as Retriable for plain metadata objects such as Namespace, used by the retrying
   * applyNamespace.
   */
  public interface HasMetadataRetriable<T extends HasMetadata>
  {
    public T execute();
  }

  public ResourceStore getStore()
  {
    return store;
  }
}
