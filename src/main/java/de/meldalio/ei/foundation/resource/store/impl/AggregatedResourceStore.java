package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.NotSupportedException;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Presents several stores as one. Reads query the added stores in insertion order: single lookups
 * return the first non-null result, and collection lookups merge every store's results into a
 * HashSet. Writes, handler registration, initialize and cleanup go only to writeStore, and throw
 * NotSupportedException when it is unset. writeStore is kept apart from the read list.
 */
public class AggregatedResourceStore implements ResourceStore
{
    
    String id;
    List<ResourceStore> stores = new ArrayList<>();
    ResourceStore writeStore;

    /**
     * The argument is ignored. Read-only state follows only from whether a write store is set.
     */
    @Override
    public void setReadOnly(boolean readOnly)
    {
    }

    @Override
    public boolean isReadOnly()
    {
        return writeStore == null;
    }

    public AggregatedResourceStore(String id)
    {
        this.id = id;
    }
    
    /**
     * Insertion order sets precedence: an earlier store answers single lookups before later ones.
     */
    public void addStore(ResourceStore store)
    {
        stores.add(store);
    }

    @Override
    public String getId()
    {
        return id;
    }

    /**
     * Applies only to the write store. The read stores are not initialized here.
     */
    @Override
    public void initialize(Class<?>... resourceClasses)
    {
        if(writeStore != null)
            writeStore.initialize(resourceClasses);
        else
            throw new NotSupportedException();
    }

    @Override
    public void cleanup(Class<?>... resourceClasses)
    {
        if(writeStore != null)
            writeStore.cleanup(resourceClasses);
        else
            throw new NotSupportedException();
    }

    @Override
    public void registerResourceClasses(Class<?>... resourceClasses)
    {
        if(writeStore != null)
            writeStore.registerResourceClasses(resourceClasses);
        else
            throw new NotSupportedException();
    }

    /**
     * The first store that knows the apiVersion and kind mapping decides the class, and later
     * stores are not asked.
     */
    @Override
    public Class<? extends Resource> getResourceClass(String apiVersion, String kind)
    {
        for (ResourceStore store: stores)
        {
            Class<? extends Resource> rc = store.getResourceClass(apiVersion, kind);
            if (rc != null)
                return rc;
        }
        return null;
    }

    @Override
    public Collection<Class<? extends Resource>> getResourceClasses()
    {
        // The HashSet removes classes reported by more than one store and does not keep store
        // order.
        Set<Class<? extends Resource>> rcs = new HashSet<>(); 
        for (ResourceStore store: stores)
            rcs.addAll(store.getResourceClasses());
        return rcs;
    }

    /**
     * Handlers are registered only with the write store, never with the read stores in stores.
     */
    @Override
    public void registerResourceHandlers(Class<? extends Resource> resourceClass, String namespace, String name, Map<String, String> labels, String resourceVersion, ResourceHandler handler)
    {
        if(writeStore != null)
            writeStore.registerResourceHandlers(resourceClass, namespace, name, labels, resourceVersion, handler);
        else
            throw new NotSupportedException();
    }

    @Override
    public void registerResourceHandlers(Class<? extends Resource> resourceClass, ResourceHandler handler)
    {
        if(writeStore != null)
            writeStore.registerResourceHandlers(resourceClass, handler);
        else
            throw new NotSupportedException();
    }

    @Override
    public void unregisterResourceHandler(Class<? extends Resource> resourceClass, ResourceHandler handler)
    {
        if(writeStore != null)
            writeStore.unregisterResourceHandler(resourceClass, handler);
        else
            throw new NotSupportedException();
    }

    @Override
    public Namespace createOrReplace(Namespace namespace)
    {        
        if(writeStore != null)
            return writeStore.createOrReplace(namespace);
        else
            throw new NotSupportedException();
    }

    @Override
    public Namespace get(Namespace namespace)
    {
        // Returns the first store's non-null answer, or null when no store has the namespace.
        for (ResourceStore store: stores)
        {
            Namespace ns = store.get(namespace);
            if (ns != null)
                return ns;            
        }
        return null;
    }

    @Override
    public Namespace getNamespace(String namespace)
    {
        for (ResourceStore store: stores)
        {
            Namespace ns = store.getNamespace(namespace);
            if (ns != null)
                return ns;            
        }
        return null;
    }

    @Override
    public Collection<Namespace> getAllNamespaces()
    {
        Set<Namespace> ns = new HashSet<>(); 
        for (ResourceStore store: stores)
            ns.addAll(store.getAllNamespaces());
        return ns;
    }

    @Override
    public Collection<Namespace> getAllNamespaces(Map<String, String> labels)
    {
        Set<Namespace> ns = new HashSet<>(); 
        for (ResourceStore store: stores)
            ns.addAll(store.getAllNamespaces(labels));
        return ns;
    }

    @Override
    public void delete(Namespace namespace)
    {        
        if(writeStore != null)
            writeStore.delete(namespace);
        else
            throw new NotSupportedException();
    }

    @Override
    public <T extends Resource> T createOrReplace(Resource r)
    {
        if(writeStore != null)
            return writeStore.createOrReplace(r);
        else
            throw new NotSupportedException();
    }

    @Override
    public <T extends Resource> T updateStatus(Resource r)
    {
        if(writeStore != null)
            return writeStore.updateStatus(r);
        else
            throw new NotSupportedException();
    }

    @Override
    public <T extends Resource> T get(ResourceItem ri)
    {
        // Splits the item into class, namespace and name and uses the ordered lookup below, so the
        // same precedence applies.
        return this.get(ri.getResourceClass(), ri.getNamespace(), ri.getName());
    }

    @Override
    public <T extends Resource> T get(Class<? extends Resource> resourceClass, String namespace, String name)
    {
        for (ResourceStore store: stores)
        {
            T r = store.get(resourceClass, namespace, name);
            if (r != null)
                return r;
        }            
        return null;
    }
    

    @Override
    public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass)
    {
        // Results from all stores are merged into one set. A resource returned by two stores
        // appears once only if the two objects are equal by equals and hashCode.
        Set<T> ns = new HashSet<>(); 
        for (ResourceStore store: stores)
            ns.addAll(store.getAll(resourceClass));
        return ns;
    }

    @Override
    public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace)
    {
        Set<T> ns = new HashSet<>(); 
        for (ResourceStore store: stores)
            ns.addAll(store.getAll(resourceClass, namespace));
        return ns;
    }

    @Override
    public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, ResourceFilter<T> filter)
    {
        // Namespace and labels are passed as null to every store, and each store decides what null
        // means.
        return this.getAll(resourceClass, null, null, filter);
    }

    @Override
    public <T extends Resource> Collection<T> getAll(Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels, ResourceFilter<T> filter)
    {
        Set<T> ns = new HashSet<>(); 
        for (ResourceStore store: stores)
            ns.addAll(store.getAll(resourceClass, namespace, labels, filter));
        return ns;
    }

    /**
     * Deletes only through the write store. Copies of the resource in the read stores are left
     * alone.
     */
    @Override
    public boolean delete(ResourceItem ri)
    {        
        if(writeStore != null)
            return writeStore.delete(ri);
        else
            throw new NotSupportedException();
    }

    @Override
    public boolean delete(Class<? extends Resource> resourceClass, String namespace, String name)
    {        
        if(writeStore != null)
            return writeStore.delete(resourceClass, namespace, name);
        else
            throw new NotSupportedException();
    }

    public ResourceStore getWriteStore()
    {
        return this.writeStore;
    }

    /**
     * Setting a write store does not add it to the read list. To read back what is written, the
     * same store must also be added with addStore.
     */
    public void setWriteStore(final ResourceStore writeStore)
    {
        this.writeStore = writeStore;
    }

}
