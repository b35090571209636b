/*
 * Wraps another resource store with one in-memory cache per resource class. Reads of a cached
 * class are answered from a map keyed by namespace and name, while writes and deletes go to the
 * wrapped store first and their results are then copied into the cache. Each Cache fills itself
 * asynchronously on the updater pool by loading every resource of its class, and then stays
 * current through handler callbacks registered at the innermost store. A cache entry also holds
 * the resources whose source annotation points at it. When reactive is set, accepted changes are
 * passed to the listeners on the informer pool, and an optional Updater thread refreshes all
 * caches at a fixed interval.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceListener;
import de.meldalio.ei.foundation.resource.store.ResourceRef;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.SourceAnnotations;
import de.meldalio.ei.foundation.resource.store.UncachedResource;
import de.meldalio.ei.foundation.utilities.ExecutorsUtil;
import de.meldalio.ei.foundation.utilities.NotSupportedException;
import de.meldalio.ei.foundation.utilities.ReflectionUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.foundation.utilities.measure.Measure;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachedResourceStore extends DecoratedResourceStore {

    private static final Logger log = LoggerFactory.getLogger(CachedResourceStore.class);

    private int threadPoolSize = 10;
    private ExecutorService updaterExecutorService;
    private ExecutorService informerExecutorService;
    /**
     * Concurrent set, so listeners can be added or removed while a notification task iterates over
     * its own copy.
     */
    private Set<ResourceListener<Resource>> resourceListeners = ConcurrentHashMap.newKeySet();

    /**
     * Volatile because the Updater thread reads it on every loop; a value of zero or less ends
     * that loop after its current sleep.
     */
    private volatile int updateIntervalMinutes = 0;
    private boolean reactive;
    /**
     * When deaf, caches register no handlers at the store and cleanup unregisters none, but they
     * still count as cached, so they change only through updates and this store's own writes.
     */
    private boolean deaf;
    /**
     * When false, cache reads return YAML clones so callers cannot change the cached instances;
     * when true, the cached objects themselves are returned.
     */
    private boolean copyOnWrite;
    private Thread updaterThread;

    /**
     * One Cache per resource class, created by ensureCache and never replaced once present.
     */
    Map<Class<? extends Resource>, Cache> caches = new ConcurrentHashMap<>();

    public void addListener(ResourceListener<Resource> listener) {
        resourceListeners.add(listener);
    }

    public void removeListener(ResourceListener<Resource> listener) {
        resourceListeners.remove(listener);
    }

    @Override
    public void registerResourceClasses(Class<?>... resourceClasses) {
        super.registerResourceClasses(resourceClasses);
        // Registering also creates a cached Cache for each class and schedules its first fill.
        ensureCaches(true, resourceClasses);
    }

    public void disableCache(Class<?>... resourceClasses) {
        // ensureCache keeps an existing entry, so this only affects classes that have no cache
        // yet; after registration it changes nothing.
        ensureCaches(false, resourceClasses);
    }

    public void ensureCaches(boolean cached, Class<?>... resourceClasses) {
        for (Class<?> rc : resourceClasses) {
            // Unchecked cast: the classes are not checked against Resource here.
            ensureCache((Class<? extends Resource>)rc, cached);
        }
    }

    /**
     * Only schedules the work: each Cache.update submits doUpdate to the updater pool, and
     * scheduling errors are logged, not rethrown.
     */
    public void update() {
        try {
            for (Cache c: caches.values()) {
                c.update();
            }
        }
        catch (Exception e) {
            log.error("can't update caches of '{}'", this, e);
        }
    }

    public void update(Class<? extends Resource> rc) {
        try {
            // A class without a cache makes getCache throw; that exception is caught below and
            // only logged.
            Cache c = getCache(rc);
            if (c != null) {
                c.update();
            }
        }
        catch (Exception e) {
            log.error("can't update caches of '{}'", rc, e);
        }
    }


    public CachedResourceStore(ResourceStore store) {
        super(store);

        // Both thread pools are created here, before any cache can submit an update or a
        // notification.
        setThreadPoolSize(threadPoolSize);
    }

    /**
     * The first positive value starts the Updater thread; a later positive value only changes the
     * sleep of its next loop, and zero or less stops it after the current sleep.
     */
    public void setUpdateIntervalMinutes(int updateIntervalMinutes) {
        log.info("Setting update-interval to {} minutes", updateIntervalMinutes);
        this.updateIntervalMinutes = updateIntervalMinutes;

        if (updateIntervalMinutes > 0) {
            if (updaterExecutorService == null) {

            }

            // At most one Updater is started through this field; it is reset to null when the loop
            // ends, so a later positive value can start a new one.
            if (updateIntervalMinutes > 0 && updaterThread == null) {
                updaterThread = new Thread(new Updater());
                updaterThread.start();
            }
        }
    }

    /**
     * New pools are built before the old ones are shut down, and shutdown still lets already
     * submitted tasks finish. For example, 4 gives two pools of 4 threads each; 0 or less drops
     * the informer pool and keeps a single updater thread, so doUpdate still runs off the caller's
     * thread.
     */
    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
        ExecutorService oldInformerExecutorService = informerExecutorService;
        ExecutorService oldUpdaterExecutorService = updaterExecutorService;
        if (threadPoolSize > 0) {
            log.info("Setting Informer-Thead-Pool to {} threads", threadPoolSize);
            informerExecutorService = ExecutorsUtil.newFixedThreadPool(threadPoolSize, "CachedResourceStore-Informer-" + getId());
            log.info("Setting Updater-Thead-Pool to {} threads", threadPoolSize);
            updaterExecutorService = ExecutorsUtil.newFixedThreadPool(threadPoolSize, "CachedResourceStore-Updater-" + getId());
        }
        else {
            log.info("Using direct Informer");
            informerExecutorService = null;
            log.info("Setting Updater-Thead-Pool to {} threads", 1);
            updaterExecutorService = ExecutorsUtil.newFixedThreadPool(1, "CachedResourceStore-Updater-" + getId());
        }
        if (oldInformerExecutorService != null) {
            oldInformerExecutorService.shutdown();
        }
        if (oldUpdaterExecutorService != null) {
            oldUpdaterExecutorService.shutdown();
        }
    }

    /**
     * The lookup and put run under a lock on the map, so two callers cannot both create a Cache
     * for one class, which would register two handlers.
     */
    private Cache ensureCache(Class<? extends Resource> resourceClass, boolean cached) {
        boolean needsUpdate = false;
        Cache c;

        synchronized (caches) {
            c = caches.get(resourceClass);
            if (c == null) {
                c = new Cache(resourceClass, cached);
                caches.put(resourceClass, c);
                // The Cache may still end up uncached (annotation or unsupported registration);
                // its update then returns without scheduling anything.
                needsUpdate = cached;
            }
        }
        // The fill is started outside the lock because it only submits a task.
        if (needsUpdate) {
            c.update();
        }
        return c;
    }

    /**
     * Fails with an exception for any class without a cache, instead of returning null.
     */
    private Cache getCache(Class<? extends Resource> resourceClass) {
        Cache c;

        c = caches.get(resourceClass);
        if (c == null) {
            Util.throwx("No cache found for resource of class '{}'", resourceClass);
        }

        return c;
    }

    /**
     * Namespaces are never cached; every namespace call goes straight to the wrapped store.
     */
    @Override
    public Namespace createOrReplace(Namespace namespace) {
        return store.createOrReplace(namespace);
    }

    @Override
    public Namespace get(Namespace namespace) {
        return store.get(namespace);
    }

    @Override
    public Namespace getNamespace(String namespace) {
        return store.getNamespace(namespace);
    }

    @Override
    public Collection<Namespace> getAllNamespaces() {
        return store.getAllNamespaces();
    }

    @Override
    public Collection<Namespace> getAllNamespaces(Map<String, String> labels) {
        return store.getAllNamespaces(labels);
    }

    @Override
    public void delete(Namespace namespace) {
        store.delete(namespace);
    }

    @Override
    public <T extends Resource> T createOrReplace(Resource r) {
        // The store is written first; a null result drops the cached entry for r, and otherwise
        // add keeps it only if its resource version is higher.
        T _r = store.createOrReplace(r);
        Cache c = getCache(r.getResourceClass());
        if (_r == null) {
            c.remove(r);
        }
        else {
            c.add(_r);
        }
        return _r;
    }

    @Override
    public <T extends Resource> T updateStatus(Resource r) {
        // A null result leaves the cache unchanged.
        T _r = store.updateStatus(r);
        if (_r != null) {
            getCache(r.getResourceClass()).add(_r);
        }
        return _r;
    }

    @Override
    public <T extends Resource> T get(ResourceItem ri) {
        // The class comes from the item, or else from its apiVersion and kind; if neither yields
        // one the call fails.
        Class<? extends Resource> rc = ri.getResourceClass();
        if (rc == null) {
            rc = getResourceClass(ri.getApiVersionX(), ri.getKindX());
        }
        if (rc == null) {
            throw Util.throwx("No resource-class found in #1", ri);
        }
        return get(rc, ri.getNamespace(), ri.getName());
    }

    @Override
    public <T extends Resource> T get(Class<? extends Resource> resourceClass, String namespace, String name) {
        Cache c = getCache(resourceClass);
        if (c.cached) {
            T _r = c.get(namespace, name);
            if (_r != null) {
                return _r;
            }
        }
        return store.get(resourceClass, namespace, name);
    }

    @Override
    public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass) {
        Measure measure = new Measure(this, "getAll( resourceClass)", resourceClass);
        try {
            Cache c = getCache(resourceClass);
            Collection<T> result;

            // filled is set only after a complete load, so before that getAll reads from the store
            // even for cached classes and never returns a partial map.
            if (c.cached && c.filled) {
                Collection<T> rs = c.getAll();
                Collection<T> _rs = new ArrayList<>();
                for (T r: rs) {
                    if (r.isDeleted()) {
                        // deleted resources are fetched again from the store to get their current state
                        r = store.get(r);
                        if (r != null) {
                            // add keeps this refreshed state only if its resource version is
                            // higher than the cached one.
                            c.add(r);
                        }
                    }
                    if (r!= null) {
                        _rs.add(r);
                    }
                }
                result = _rs;
            }
            else {
                result = store.getAll(resourceClass);
            }
            measure.stop();
            return result;
        }
        catch (Exception e) {
            measure.failed(e);
            throw Util.throwx(e, "can't get all resources of type #1", resourceClass);
        }
    }

    @Override
    public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace) {
        Measure measure = new Measure(this, "getAll( resourceClass, namespace)", resourceClass, namespace);
        try {
            Cache c = getCache(resourceClass);

            Collection<T> result;

            if (c.cached && c.filled) {
                Collection<T> rs = c.getAll();
                // An empty namespace means all namespaces, so the cached list is returned without
                // filtering.
                if (StringUtil.isEmpty(namespace)) {
                    result = rs;
                }
                else {
                    result = new ArrayList<>();
                    for (T r : rs) {
                        if (StringUtil.isEquals(r.getNamespace(), namespace)) {
                            result.add(r);
                        }
                    }
                }
            }
            else {
                result = store.getAll(resourceClass, namespace);
            }
            measure.stop();
            return result;
        }
        catch (Exception e) {
            measure.failed(e);
            throw Util.throwx(e, "can't get all resources of type #1 in namespace #2", resourceClass, namespace);
        }
    }

    @Override
    public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace,
                                                     Map<String, String> labels, ResourceFilter<T> filter) {
        Measure measure = new Measure(this, "getAll( resourceClass, namespace, filter)", resourceClass, namespace, filter);
        try {
            Cache c = getCache(resourceClass);
            Collection<T> result;

            // Only cached is checked here; the two-argument getAll still goes to the store while
            // the cache is not filled, and labels and filter are then applied locally to that
            // result.
            if (c.cached) {
                result = getAll(resourceClass, namespace);
                result = ResourceUtil.filterResources(result, labels);
                result = ResourceUtil.filterResources(result, filter);
            }
            else {
                result = store.getAll(resourceClass, namespace, labels, filter);
            }
            measure.stop();
            return result;
        }
        catch (Exception e) {
            measure.failed(e);
            throw Util.throwx(e, "can't get all resources of type #1 in namespace #2 with filter #3", resourceClass, namespace, filter);
        }
    }

    @Override
    public boolean delete(ResourceItem ri) {
        // The class is taken from the item as it is, with no apiVersion/kind lookup as in get.
        return delete(ri.getResourceClass(), ri.getNamespace(), ri.getName());
    }

    @Override
    public boolean delete(Class<? extends Resource> resourceClass, String namespace, String name) {
        // The store is deleted from first; re-reading it afterwards decides whether the cache
        // keeps the resource or drops it.
        boolean success = store.delete(resourceClass, namespace, name);

        // a resource with finalizers is still in the store after the delete, so keep its current state cached
        Resource r = store.get(resourceClass, namespace, name);
        if (r != null) {
            getCache(resourceClass).add(r);
        }
        else {
            // caches.get instead of getCache, so this branch does not throw for a class without a
            // cache. This removal neither unlinks targets nor informs listeners.
            Cache c = caches.get(resourceClass);
            if (c != null) {
                c.remove(namespace, name);
            }
        }

        return success;
    }

    // unregisters the resource handlers of all caches
    public void cleanup() {
        for (Cache c : caches.values()) {
            c.cleanup();
        }
    }

    /**
     * Resets filled as well, so getAll reads from the store until the next update completes; no
     * update is scheduled here.
     */
    public void clearCache() {
        for (Cache c : caches.values()) {
            c.clear();
        }
    }

    /**
     * Replaces the cached entry with the store's state, but only if that state has a higher
     * resource version. A resource gone from the store is dropped from the cache.
     */
    public void invalidate(Resource r) {
        if (r != null) {
            Resource _r = getStore().get(r);
            if (_r == null) {
                // remove also unlinks r from its source's targets and informs listeners when
                // reactive.
                getCache(r.getResourceClass()).remove(r);
            }
            else {
                getCache(r.getResourceClass()).add(_r);
            }
        }
    }

    /**
     * Links target to the cache entry of the source resource named in its source annotation; a
     * source whose apiVersion/kind maps to no class is ignored, and a class without a cache makes
     * getCache throw.
     */
    private void addTarget(Resource target) {
        ResourceRef sr = SourceAnnotations.getSource(target);
        if (sr != null) {
            Class<? extends Resource> src = getResourceClass(sr.getApiVersionX(), sr.getKindX());
            if (src != null) {
                Cache c = getCache(src);
                // The source's entry is created if absent, with a null resource; getAll and the
                // removal pass of doUpdate skip such entries.
                c.addTarget(sr, target);
            }
        }
    }

    private void removeTarget(Resource target) {
        ResourceRef sr = SourceAnnotations.getSource(target);
        if (sr != null) {
            Class<? extends Resource> src = getResourceClass(sr.getApiVersionX(), sr.getKindX());
            if (src != null) {
                Cache c = getCache(src);
                c.removeTarget(sr, target);
            }
        }
    }

    public Collection<Resource> getTargets(Resource r) {
        Cache c = getCache(r.getResourceClass());
        if (c == null) {
            return new ArrayList<>();
        }
        else {
            return c.getTargets(r);
        }
    }

    public int getThreadPoolSize() {
            return threadPoolSize;
        }

    public int getUpdateIntervalMinutes() {
        return updateIntervalMinutes;
    }

    /**
     * if reactive is set to true, all listeners will be informed about changed resources,
     * if false, the resources will be updated silently
     * @param reactive reactive-Flag
     */
    public void setReactive(final boolean reactive) {
        this.reactive = reactive;
    }

    public boolean isReactive() {
        return reactive;
    }

    public void setDeaf(final boolean deaf) {
        this.deaf = deaf;
    }

    public boolean isDeaf() {
        return deaf;
    }

    public void setCopyOnWrite(final boolean copyOnWrite) {
        this.copyOnWrite = copyOnWrite;
    }

    public boolean isCopyOnWrite() {
        return copyOnWrite;
    }

    /**
     * resource may be null while the entry exists only to hold the targets of a not yet cached
     * source.
     */
    static class CacheEntry {

        public Resource resource;
        public Collection<Resource> targets;
    }

    /**
     * Stays uncached for classes annotated UncachedResource, for classes created through
     * disableCache, and when handler registration throws; add and remove then do nothing and reads
     * go to the store.
     */
    class Cache implements ResourceHandler<Resource> {

        Class<? extends Resource> resourceClass;
        boolean globalResource;

        /**
         * Set after the first successful doUpdate, cleared by clear.
         */
        boolean filled;
        boolean cached = false;
        long lastUpdate = 0;
        /**
         * Keeps a second update from being queued while one is pending or running; doUpdate resets
         * it in its finally block.
         */
        boolean duringUpdate = false;

        // key (namespace/name, or name for global resources) ==> entry
        Map<String, CacheEntry> map = new ConcurrentHashMap<>();

        public Cache(Class<? extends Resource> resourceClass, boolean cached) {

            this.resourceClass = resourceClass;
            globalResource = ResourceUtil.isGlobalResource(resourceClass);

            if (cached && ReflectionUtil.getAnnotation(resourceClass, UncachedResource.class) == null) {

                // register at the innermost store, skipping all HandlingResourceStore decorators
                ResourceStore s = store;

                // The loop stops at the first store that is not a HandlingResourceStore.
                while (s instanceof HandlingResourceStore) {
                    s = ((HandlingResourceStore) s).getStore();
                }

                try {
                    if (!deaf) {
                        s.registerResourceHandlers(resourceClass, this);
                    }
                    // Set even when deaf, so a deaf cache still fills through updates and this
                    // store's writes.
                    this.cached = true;
                } catch (NotSupportedException e) {
                    log.debug("Resources '" + resourceClass + "' not cached");
                } catch (Exception e) {
                    log.error("Resources '" + resourceClass + "' not cached caused by error", e);
                }

            }
        }

        public void clear() {
            map.clear();
            filled = false;
        }

        public void update() {
            if (duringUpdate) { // an update is already running
                return;
            }
            if (cached && ! duringUpdate ) {
                duringUpdate = true;
                ExecutorsUtil.submit(updaterExecutorService, () -> doUpdate());
            }
        }

        /**
         * Runs two passes: it first removes entries whose resource is missing from the loaded list
         * and from the store, then offers every loaded resource to doAdd. Example: an entry
         * already at version 7 from an event, loaded list holding version 5, is kept at 7 and not
         * counted as added.
         */
        public void doUpdate() {
            if (!cached) {
                duringUpdate = false;
                return;
            }
            Measure measure = new Measure(this, "doUpdate( resourceClass)", resourceClass);
            try {
                long startTime = System.currentTimeMillis();
                log.info("Updating cache for class '{}' ...", resourceClass);

                int added = 0;
                int removed = 0;

                // Reads all resources of the class from the wrapped store, not from this cache.
                Collection<? extends Resource> rs = store.getAll(resourceClass);

                long loadTime = System.currentTimeMillis() - startTime;

                for (CacheEntry ce: map.values()) {
                    if (ce.resource != null && ! rs.contains(ce.resource)) {
                        // check if still in store, maybe it was meanwhile added through event
                        if (store.get(ce.resource) == null ) {
                            log.info("Removing meanwhile deleted resource '{}'", ce.resource);
                            remove(ce.resource);
                            removed++;
                        }
                    }
                }

                for (Resource r: rs) {
                    if (doAdd(r)) {
                        added++;
                    }
                }
                // Set only on success; an exception leaves filled as it was.
                filled = true;

                measure.stop();

                long stopTime = System.currentTimeMillis();
                long time = stopTime - startTime;
                log.info("Cache for class '{}' with now {} entries updated with {} added and {} removed in total {} ms. {} ms for loading all reasources."
                    , resourceClass, map.size(), added, removed, time, loadTime);
            }
            catch (Exception e) {
                measure.failed(e);
                log.error(Util.msg("can't update cache for #1", resourceClass), e);
            }
            finally {
                // Reset even after a failure, so the next update can schedule again.
                duringUpdate = false;
            }
        }

        public void cleanup() {
            // Deaf caches registered no handler, so there is nothing to unregister.
            if (!deaf && Resource.class.isAssignableFrom(resourceClass)) {
                KubernetesUtil.getKubernetesStore(store).unregisterResourceHandler(resourceClass, this);
            }
        }

        private String buildKey(ResourceItem ri) {
            return buildKey(ri.getNamespace(), ri.getName());
        }

        /**
         * Example: namespace "dev" and name "api" give "dev/api"; for a global resource the key is
         * just "api".
         */
        private String buildKey(String namespace, String name) {
            if (globalResource) {
                return name;
            }
            return namespace + "/" + name;
        }

        /**
         * Synchronized so two threads cannot create two entries for one key.
         */
        private synchronized CacheEntry ensureEntry(ResourceItem ri) {
            String key = buildKey(ri);
            CacheEntry ce = map.get(key);
            if (ce == null) {
                ce = new CacheEntry();
                map.put(key, ce);
            }
            return ce;
        }

        private CacheEntry getEntry(ResourceItem ri) {
            String key = buildKey(ri);
            return map.get(key);
        }

        public void add(Resource r) {
            if (cached) {
                doAdd(r);
            }
        }

        /**
         * Replaces the entry only when it is empty or the incoming resource version is higher.
         * Example: cached 12, incoming 12 gives false with no listener call; incoming 13 replaces
         * it, links it to its source and informs listeners if reactive.
         */
        private synchronized boolean doAdd(Resource r) {
            CacheEntry ce = ensureEntry(r);
            Resource or = ce.resource;
            if (r != null) {
                if (or == null || ResourceUtil.getResourceVersion(r) > ResourceUtil.getResourceVersion(or)) {
                    ce.resource = r;
                    // Registers r as a target of its source resource in that source class's cache.
                    CachedResourceStore.this.addTarget(r);

                    if (reactive && r instanceof Resource) {
                        informListenersUpdate(r);
                    }
                    return true;
                }
            }
            else {
                if (or != null) {
                    remove(r);
                }
            }
            return false;
        }

        /**
         * Removing before adding keeps one copy per target in the list and puts the latest state
         * at its end.
         */
        private synchronized void addTarget(ResourceItem source, Resource target) {
            CacheEntry ce = ensureEntry(source);
            if (ce.targets == null) {
                ce.targets = new ArrayList<>();
            }
            ce.targets.remove(target);
            ce.targets.add(target);
        }

        /**
         * Drops the whole entry, including its target list, unlinks r from its own source and
         * informs listeners if reactive.
         */
        public synchronized void remove(Resource r) {
            if (cached) {
                map.remove(buildKey(r));
                CachedResourceStore.this.removeTarget(r);

                if (reactive && r instanceof Resource) {
                    informListenersRemove(r);
                }
            }
        }

        /**
         * Only drops the entry: no target unlinking and no listener call.
         */
        public void remove(String namespace, String name) {
            if (cached) {
                map.remove(buildKey(namespace, name));
            }
        }

        private synchronized void removeTarget(ResourceItem source, Resource target) {
            CacheEntry ce = getEntry(source);
            if (ce != null && ce.targets != null) {
                ce.targets.remove(target);
            }
        }

        /**
         * Runs on the informer pool over a copy of the listeners; one listener's exception is
         * logged and the others are still informed.
         */
        private void informListenersUpdate(Resource r) {
            ExecutorsUtil.submit(informerExecutorService, () -> {
                Measure measure = new Measure(this, "informListenersUpdate( resourceClass)", resourceClass);
                try {
                    for (ResourceListener<Resource> l: new ArrayList<>(resourceListeners)) {
                        try {
                            l.resourceUpdated(r);
                        } catch (Exception e) {
                            log.error(Util.msg("can't inform listener #1 about resource #2 was updated", l, r), e);
                        }
                    }
                    measure.stop();
                }
                catch (Exception e) {
                    measure.failed(e);
                }
            });
        }

        private void informListenersRemove(Resource r) {
            ExecutorsUtil.submit(informerExecutorService, () -> {
                Measure measure = new Measure(this, "informListenersUpdate( resourceClass)", resourceClass);
                try {
                    for (ResourceListener<Resource> l : new ArrayList<>(resourceListeners)) {
                        try {
                            l.resourceDeleted(r);
                        } catch (Exception e) {
                            log.error(Util.msg("can't inform listener #1 about resource #2 was deleted", l, r), e);
                        }
                    }
                    measure.stop();
                }
                catch (Exception e) {
                    measure.failed(e);
                }
            });
        }

        @SuppressWarnings("unchecked")
        private <T extends Resource> T get(String key) {
            CacheEntry ce = map.get(key);
            if (ce == null) {
                return null;
            }
            else {
                T _r = (T) ce.resource;
                if (_r != null && !copyOnWrite) {
                    // make defensive copy for 'safety'
                    _r = YamlUtil.cloneObject(_r);
                }
                return _r;
            }
        }

        public <T extends Resource> T get(Resource r) {
            return get(r.getNamespace(), r.getName());
        }

        public <T extends Resource> T get(String namespace, String name) {
            // fetch exakt resource
            T r = get(buildKey(namespace, name));
            if (r != null) {
                // check 'deleted' resources
                r = checkDeleted(r);
            }

            return r;
        }

        /**
         * A cached resource with a deletion timestamp is read again from the store; while
         * finalizers remain, the store's current state is returned but not written into the cache,
         * otherwise the entry is removed and null is returned.
         */
        private <T extends Resource> T checkDeleted(T r) {
            // we have an cached resource, but is it maybe deleted?
            T _r = r;
            if (StringUtil.isNotEmpty(r.getMetadata().getDeletionTimestamp())) {

                // resource marked deleted (but still in store), so check resource in k8s
                _r = store.get(_r);

                if ((_r != null) && (!Util.isEmpty(_r.getMetadata().getFinalizers()))) {
                    log.debug("Resource {} still has finalizers: {}", _r, _r.getMetadata().getFinalizers());
                } else {
                    remove(r);
                    log.info("Removing meanwhile deleted resource '{}'", r);
                    _r = null;
                }
            }
            return _r;
        }

        /**
         * Each target gets the same deletion check as a direct read; with no targets an empty set
         * is returned.
         */
        public Collection<Resource> getTargets(Resource r) {
            CacheEntry ce = getEntry(r);
            if (ce != null && !Util.isEmpty(ce.targets)) {
                Collection<Resource> ts = new ArrayList<>();
                for (Resource t : ce.targets) {
                    t = checkDeleted(t);
                    if (t != null) {
                        if (!copyOnWrite) {
                            // make defensive copy for 'safety'
                            t = YamlUtil.cloneObject(t);
                        }
                        ts.add(t);
                    }
                }
                return ts;
            }
            return new HashSet<>();
        }

        @SuppressWarnings("unchecked")
        public <T extends Resource> Collection<T> getAll() {
            Collection<T> rs = new ArrayList<>();
            // Iterates over a copy because checkDeleted may remove entries during the loop;
            // entries holding only targets are skipped.
            for (CacheEntry ce: new ArrayList<>(map.values())) {
                if (ce.resource != null) {
                    T _r = checkDeleted((T) ce.resource);
                    if (_r != null) {
                        if (!copyOnWrite) {
                            // make defensive copy for 'safety'
                            _r = YamlUtil.cloneObject(_r);
                        }
                        rs.add(_r);
                    }
                }
            }
            return rs;
        }

        public synchronized <T extends Resource> void add(Collection<T> rs) {
            for (T r: rs) {
                add(r);
            }
        }

        // ============= ResourceHandler implementation ================

        @Override
        public String getVersion() {
            // Always reports the constant "0".
            return "0";
        }

        @Override
        public void resourceUpdated(Resource r) {
            log.debug("Resource-updated: " + r);
            // Goes through the version rule of doAdd, so an event older than the cached state is
            // ignored.
            add(r);
        }

        @Override
        public void resourceDeleted(Resource r) {
            log.debug("Resource-deleted: " + r);

            // resources still held by finalizers stay in the cache
            Resource _r = store.get(r);
            if (_r == null || Util.isEmpty(_r.getMetadata().getFinalizers())) {
                remove(r);
            }
        }

        // ============= Getter =========================

        public Class<? extends Resource> getResourceClass() {
            return resourceClass;
        }
    }


    /**
     * Sleeps before each update, so the first refresh comes one interval after start, and the
     * interval is read again on every loop.
     */
    private class Updater implements Runnable {
        @Override
        public void run() {
            log.info("Updater started with update-interval of {} minutes", updateIntervalMinutes);

            while (updateIntervalMinutes > 0) {
                try {
                    // Example: 5 minutes gives 5 * 60 * 1000 = 300000 ms; an interrupted sleep is
                    // caught below and the loop continues.
                    Thread.sleep(updateIntervalMinutes * 60 * 1000);
                    update();
                }
                catch (Exception e) {
                    log.error("can't update caches of '{}'", this, e);
                }
            }
            // Cleared so a later positive interval can start a new Updater.
            updaterThread = null;
            log.info("Updater stopped by update-interval set to {} minutes", updateIntervalMinutes);
        }
    }

}
