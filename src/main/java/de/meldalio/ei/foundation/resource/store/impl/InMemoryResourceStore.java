/*
 * Keeps resources and namespaces in process memory as a Kubernetes-style store. A resource write
 * clones the input and checks its UID and resourceVersion against the stored copy. On first insert
 * it stamps a new UID and creation time, then sets resourceVersion and generation, stores the
 * clone and calls matching handlers synchronously. Handlers are kept per resource class, each with
 * optional namespace, name, label and minimum-version filters, and get resourceUpdated or
 * resourceDeleted callbacks. The pure flag turns off version and generation stamping. get returns
 * a clone, while getAll, getNamespace and the write methods hand out the stored instances
 * themselves.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.OptimisticLockException;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.TimeUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.HasMetadata;
import io.fabric8.kubernetes.api.model.Namespace;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InMemoryResourceStore extends AbstractResourceStore {
    private static final Logger log = LoggerFactory.getLogger(InMemoryResourceStore.class);

    /**
     * When true, incrementGeneration and incrementResourceVersion leave metadata as the caller
     * sent it, so stored copies keep the caller's version and generation.
     */
    boolean pure = false;
    /**
     * Consulted by checkResourceClass, which unregisterResourceHandler calls, and by
     * getResourceClass; resource writes and reads do not check it.
     */
    Set<Class<? extends Resource>> resourceClasses = new HashSet<>();

    /**
     * Keyed by ResourceUtil.buildKey, which is called with a resource on write and with class,
     * namespace and name on get and delete, so both forms must yield the same key for a stored
     * entry to be found.
     */
    Map<String, Resource> resourceMap = new HashMap<>();

    /**
     * Handler lists are looked up by exact class: updates use the resource's runtime class and
     * deletes use the class argument, so handlers registered for a superclass are not called for
     * subclass instances.
     */
    Map<Class<? extends Resource>, List<Handler>> handlerMap = new HashMap<>();
    Map<String, Namespace> namespaceMap = new HashMap<>();

    public InMemoryResourceStore(String id) {
        super(id);
    }

    /**
     * Copies only the prototype's registered resource classes; no resources, namespaces or
     * handlers are taken over.
     */
    public InMemoryResourceStore(String id, ResourceStore prototype) {
        super(id);
        registerResourceClasses(Util.makeArray(prototype.getResourceClasses(), Class.class));
    }

    @Override
    public void initialize(Class<?>... resourceClasses) {
        checkReadOnly();
    }

    @Override
    public void cleanup(Class<?>... resourceClasses) {
        checkReadOnly();
    }

    @Override
    public void registerResourceClass(Class<? extends Resource> resourceClass) {
        resourceClasses.add(resourceClass);
    }

    @Override
    public Collection<Class<? extends Resource>> getResourceClasses() {
        return resourceClasses;
    }

    private void checkResourceClass(Class<? extends Resource> resourceClass) {
        if(!resourceClasses.contains(resourceClass))
            throw new RuntimeException("Resource-Class '"+resourceClass+"' not registered");
    }

    @Override
    public void registerResourceHandlers(Class<? extends Resource> resourceClass, String namespace, String name, Map<String, String> labels, String resourceVersion, ResourceHandler handler) {
        try {
            StoreUtil.ensureStoreInHandler(this,handler);

            List<Handler> handlers = handlerMap.get(resourceClass);
            if(handlers==null) {
                handlers = new ArrayList<>();
                handlerMap.put(resourceClass,handlers);
            }
            Handler h = new Handler();
            h.setHandler(handler);
            h.setNamespace(namespace);
            h.setName(name);
            h.setLabels(labels);
            if(resourceVersion!=null) {
                // For example "42" becomes 42, and the handler then fires only for resources whose
                // version is above 42.
                h.setResourceVersion(Long.parseLong(resourceVersion));
            }
            handlers.add(h);

            log.info("["+getId()+"] Registered-Handler: "+handler);
        } catch (Exception e) {
            throw new RuntimeException("can't register Handler '"+handler+"' for Rresource-Class '"+resourceClass+"'");
        }
    }

    @Override
    public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handler) {
        try {
            checkResourceClass(resourceClass);
            List<Handler> handlers = handlerMap.get(resourceClass);
            if(handlers==null) throw new Exception("Handler not registered");
            handlers.removeIf(h -> h.getHandler() == handler);
            log.info("["+getId()+"] Unregistered-Handler: "+handler);
        } catch (Exception e) {
            throw new RuntimeException("can't unregister Handler '"+handler+"' for Rresource-Class '"+resourceClass+"'");
        }
    }

    /**
     * Returns a fresh empty list when none is registered, without storing it in handlerMap.
     */
    private List<Handler> getHandlers(Class<? extends Resource> resourceClass) {
        List<Handler> handlers = handlerMap.get(resourceClass);
        if(handlers==null) handlers = new ArrayList<>();
        return handlers;
    }

    /**
     * Counts up from the generation already on r, which is the clone of the caller's input;
     * oldResource is not read. For example, a caller sending generation 3 gets 4, and a null
     * generation or any exception while reading it gives 1.
     */
    private void incrementGeneration(HasMetadata r, HasMetadata oldResource) {
        if(!pure) {
            long generation;
            try {
                generation = r.getMetadata().getGeneration() == null ? 1 : r.getMetadata().getGeneration() + 1;

            } catch(Exception e) {
                generation = 1L;
            }
            r.getMetadata().setGeneration(generation);
        }
    };

    /**
     * Uses the current time in milliseconds as the version string, so two writes in the same
     * millisecond get the same version.
     */
    protected void incrementResourceVersion(HasMetadata r, HasMetadata oldResource) {
        if(!pure) {
            r.getMetadata().setResourceVersion(""+System.currentTimeMillis());
        }
    }

    @Override
    public Namespace createOrReplace(Namespace namespace) {
        checkReadOnly();
        Namespace ns = YamlUtil.cloneObject(namespace);
        Namespace ons = getNamespace(namespace.getMetadata().getName());
        incrementGeneration(ns,ons);
        incrementResourceVersion(ns,ons);
        internalCreateOrReplace(ns);
        return ns;
    }

    protected void internalCreateOrReplace(Namespace namespace) {
        namespaceMap.put(namespace.getMetadata().getName(),namespace);
    }

    @Override
    public Namespace getNamespace(String namespace) {
        return namespaceMap.get(namespace);
    }

    @Override
    public Collection<Namespace> getAllNamespaces(Map<String, String> labels) {
        Collection<Namespace> result = new ArrayList<>();
        for(Namespace ns:namespaceMap.values()) {
            if(ResourceUtil.hasLabels(ns,labels)) result.add(ns);
        }
        return result;
    }

    @Override
    public void delete(Namespace namespace) {
        checkReadOnly();
        namespaceMap.remove(namespace.getMetadata().getName());
    }

    @Override
    public <T extends Resource> T createOrReplace(Resource r) {
        checkReadOnly();
        debug(r, "Create Resource");
        trace(r);

        Resource _r = internalCreateOrReplace(r);

        debug(r, "Resource created or updated");
        trace(r);

        informUpdateHandler(r, _r);
        return (T)_r;
    }

    /**
     * Puts r itself into the map, with no clone, no UID or version check and no stamping.
     */
    protected <T extends Resource> void registerResource(T r) {
        String key = ResourceUtil.buildKey(r);
        this.resourceMap.put(key, r);
    }

    /**
     * All stamping happens on the clone _r, so the caller's object is never changed. An existing
     * entry must carry the same UID. A version below the stored one throws
     * OptimisticLockException; an equal or higher one passes. For example, stored 1700 and sent
     * 1650 fails, while sent 1700 passes and gets a fresh millisecond version. A new entry must
     * come without a UID and receives a random UUID and a UTC creation timestamp.
     */
    public <T extends Resource> T internalCreateOrReplace(T r) {
        String key = ResourceUtil.buildKey(r);
        T _r = YamlUtil.cloneObject(r);
        Resource or = resourceMap.get(key);
        if(or!=null) {
            if(StringUtil.isNotEquals(or.getMetadata().getUid(),r.getMetadata().getUid())) {
                info(or.getMetadata().getName()+"(old): "+or.getMetadata().getUid());
                info(r.getMetadata().getName()+"(new): "+r.getMetadata().getUid());
                throw new RuntimeException("Resource in store has different UID");
            }

            if(r.getResourceVersion()<or.getResourceVersion()) {
                throw new OptimisticLockException(r, or);
            }
        } else {
            if(StringUtil.isNotEmpty(r.getMetadata().getUid()))
                throw new RuntimeException("Resource does not exist, but has an UID");

            _r.getMetadata().setUid(UUID.randomUUID().toString());
            _r.getMetadata().setCreationTimestamp(TimeUtil.createUtcTimestamp());
        }
        incrementResourceVersion(_r,or);
        incrementGeneration(_r,or);
        resourceMap.put(key, _r);
        return _r;
    }

    @Override
    public <T extends Resource> T updateStatus(Resource r) {
        debug(r, "Update Status");
        debug(r);
        String key = ResourceUtil.buildKey(r) ;
        Resource old = resourceMap.get(key) ;
        if(old==null) throw new RuntimeException("Resource '"+r+"' does not exist");
        if(old instanceof ResourceImpl) {
            ResourceImpl _r = (ResourceImpl)old;
            updateStatus((ResourceImpl)r,_r);
            return (T)_r;
        } else {
            return (T)r;
        }
    }

    protected void updateStatus(ResourceImpl r, ResourceImpl _r) {
        // The read-only check sits inside the try, so its failure also surfaces as the wrapped
        // "can't update status" RuntimeException.
        try {
            checkReadOnly();
            Object s = r.status();
            // Clones the status so that later changes to r do not reach the stored copy; a null
            // status stays null.
            Object _s = s==null?null:YamlUtil.cloneObject(s);
            // Finds setStatus on r's class by reflection and invokes it on the stored object _r.
            Method setter = Util.getClassMethod(r.getClass(),"setStatus");
            setter.invoke(_r,_s);
            log.info(Util.msg("Inform Handlers about status of resource #1 is updated",r));
            informUpdateHandler(r,_r);
        } catch (Exception e) {
            throw new RuntimeException("can't update status of '"+_r+"'",e);
        }
    }

    /**
     * Each handler's exception is logged and the loop goes on, so a failing handler neither stops
     * the others nor fails the write.
     */
    private void informUpdateHandler(Resource r, Resource _r) {
        for(Handler h: getHandlers(r.getClass())) {
            try {
                if(h.match(_r)) {
                    log.info("Inform Handler(resourceUpdated): "+h);
                    h.getHandler().resourceUpdated(_r);
                }
            } catch(Exception e) {
                log.error("can't inform listener '"+h+"'",e);
            }
        }
    }

    @Override
    public boolean delete(Class<? extends Resource> resourceClass, String namespace, String name) {
        checkReadOnly();
        Resource old = internalDelete(resourceClass,namespace,name);
        if(old!=null) {
            for (Handler h : getHandlers(resourceClass)) {
                try {
                    if(h.match(old)) {
                        log.info("Inform Handler(resourceDeleted): "+h);
                        h.getHandler().resourceDeleted(old);
                    }
                } catch (Exception e) {
                    log.error("can't inform listener '" + h + "'", e);
                }
            }
        }
        return true;
    }

    protected Resource internalDelete(Class<? extends Resource> resourceClass, String namespace, String name) {
        try {
            String key = ResourceUtil.buildKey(resourceClass,namespace,name);
            // Needs a public no-arg constructor on resourceClass; otherwise the reflection error
            // is wrapped in a RuntimeException. The method returns the removed stored instance, or
            // null when the key was absent.
            Resource r = resourceClass.getConstructor().newInstance();
            r.getMetadata().setNamespace(namespace);
            r.getMetadata().setName(name);
            debug("Delete Resource: "+key);
            r = resourceMap.get(key) ;
            if(r!=null) resourceMap.remove(key);
            return r;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Resource> T get(Class<? extends Resource> resourceClass, String namespace, String name) {
        String key = ResourceUtil.buildKey(resourceClass,namespace,name);
        Resource r = resourceMap.get(key);
        if(r==null) return null;
        // Returns a clone, so changes made by the caller do not reach the store until written back
        // through createOrReplace.
        return (T) YamlUtil.cloneObject(r);
    }

    @Override
    public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels) {
        Collection<T> result = new ArrayList<>();
        for(Resource r:resourceMap.values()) {
            if(!resourceClass.isAssignableFrom(r.getClass())) continue;
            if(StringUtil.isNotEmpty(namespace) && StringUtil.isNotEquals(namespace,r.getMetadata().getNamespace())) continue;
            if(labels!=null && !labels.isEmpty()) if(!ResourceUtil.hasLabels(r,labels)) continue;
            result.add((T)r) ;
        }
        return result;
    }

    @Override
    public Class<? extends Resource> getResourceClass(String apiVersion, String kind) {
        try {
            for (Class<? extends Resource> c : resourceClasses) {
                Resource r = c.getDeclaredConstructor().newInstance();
                if (apiVersion.equals(r.getApiVersion()) && kind.equals(r.getKind())) {
                    return c;
                }
            }
            return null;
        } catch(Exception e) {
            throw Util.throwx(e, "can't get resource-class for apiVersion #1 and kind #2",apiVersion,kind);
        }
    }


    /**
     * A null namespace, name or label map, or a resourceVersion of 0, means that criterion accepts
     * any resource.
     */
    class Handler {
        ResourceHandler handler;
        String namespace;
        String name;
        Map<String,String> labels;
        long resourceVersion;

        public boolean match(Resource r) {
            if(namespace!=null && !namespace.equals(r.getNamespace())) return false;
            if(name!=null && !name.equals(r.getName())) return false;
            if(labels!=null && !ResourceUtil.hasLabels(r, labels)) return false;
            // Lets through only resources with a strictly newer version: with a filter of 100,
            // version 100 is skipped and 101 is passed on.
            if(resourceVersion>0 && resourceVersion>=r.getResourceVersion()) return false;
            return true;
        }

        public ResourceHandler getHandler() {
            return handler;
        }

        public String getNamespace() {
            return namespace;
        }

        public String getName() {
            return name;
        }

        public Map<String, String> getLabels() {
            return labels;
        }

        public long getResourceVersion() {
            return resourceVersion;
        }

        public void setHandler(final ResourceHandler handler) {
            this.handler = handler;
        }

        public void setNamespace(final String namespace) {
            this.namespace = namespace;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public void setLabels(final Map<String, String> labels) {
            this.labels = labels;
        }

        public void setResourceVersion(final long resourceVersion) {
            this.resourceVersion = resourceVersion;
        }
    }

    public void setPure(final boolean pure) {
        this.pure = pure;
    }

    public boolean isPure() {
        return pure;
    }
}
