/*
 * Wraps another store and asks a ResourceAccessControlHandler before each resource read, list,
 * write and delete, throwing RestrictedAccessException when the handler refuses and otherwise
 * passing the call on through super. Single reads and deletes are checked by class, namespace and
 * name. List calls use an empty name, and the class-only list also an empty namespace. Namespace
 * operations are forwarded without any check, and createOrReplace picks the create or update
 * action by first looking the resource up.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceAccessControlHandler;
import de.meldalio.ei.foundation.resource.store.ResourceAction;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.RestrictedAccessException;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessControlledResourceStore extends DecoratedResourceStore {

    private final static Logger log = LoggerFactory.getLogger( AccessControlledResourceStore.class );

    private ResourceAccessControlHandler controlHandler;

    @Override
    public String getId() {
        // For a handler class named PolicyHandler and an inner id a this yields
        // RBAC(PolicyHandler){a}, so the handler type appears wherever the id is shown.
        return "RBAC(" + controlHandler.getClass().getSimpleName() + "){" + super.getId() + "}";
    }

    public AccessControlledResourceStore( ResourceStore store, ResourceAccessControlHandler controlHandler ) {
        super( store );

        this.controlHandler = controlHandler;
    }

    protected boolean hasAccess( Resource r, ResourceAction a ) {
        return hasAccess( r.getResourceClass(), r.getNamespace(), r.getName(), a );
    }

    protected boolean hasAccess( Class<? extends Resource> resourceClass, String namespace, String name, ResourceAction a ) {
        return controlHandler.hasAccess( resourceClass, namespace, name, a );
    }

    protected void checkAccess( Resource r, ResourceAction a ) {
        checkAccess( r.getResourceClass(), r.getNamespace(), r.getName(), a );
    }

    /**
     * Logs every check at info level, then asks the handler; a false answer becomes a
     * RestrictedAccessException carrying class, namespace, name and action, so a denial reaches
     * callers as an exception, never as a null result.
     */
    protected void checkAccess( Class<? extends Resource> resourceClass, String namespace, String name, ResourceAction a ) {
        log.info( Util.msg( "Checking access of resource #1 in namespace #2 and action #4 using handler #5", resourceClass, namespace, name, a, controlHandler.getClass() ) );

        if ( !hasAccess( resourceClass, namespace, name, a ) )
            throw new RestrictedAccessException( resourceClass, namespace, name, a );
    }

    /**
     * Keeps only the resources the handler lets the caller list, testing each with its own class,
     * namespace and name, and returns a new collection, leaving the input as it was.
     */
    protected <T extends Resource> Collection<T> filter( Collection<T> rs, Class<? extends Resource> resourceClass, String namespace ) {
        Collection<T> result = new ArrayList<>();

        for ( T r : rs ) {
            if ( hasAccess( r, ResourceAction.list ) )
                result.add( r );
        }

        return result;
    }

    /**
     * Namespace calls here and below reach the wrapped store without asking the handler.
     */
    @Override
    public Namespace createOrReplace( Namespace namespace ) {
        return super.createOrReplace( namespace );
    }

    @Override
    public Namespace get( Namespace namespace ) {
        return super.get( namespace );
    }

    @Override
    public Namespace getNamespace( String namespace ) {
        return super.getNamespace( namespace );
    }

    @Override
    public Collection<Namespace> getAllNamespaces() {
        return super.getAllNamespaces();
    }

    @Override
    public Collection<Namespace> getAllNamespaces( Map<String, String> labels ) {
        return super.getAllNamespaces( labels );
    }

    @Override
    public void delete( Namespace namespace ) {
        super.delete( namespace );
    }

    @Override
    public <T extends Resource> T createOrReplace( Resource r ) {
        // The lookup uses super.get, so it skips this class's get check and runs against the
        // wrapped store before the write check; if the resource exists the caller needs update
        // rights, otherwise create rights.
        ResourceAction a = ( super.get( r ) != null ) ? ResourceAction.update : ResourceAction.create;
        checkAccess( r, a );

        return super.createOrReplace( r );
    }

    @Override
    public <T extends Resource> T updateStatus( Resource r ) {
        // Status writes always count as updates, even when the resource does not exist yet.
        checkAccess( r, ResourceAction.update );

        return super.updateStatus( r );
    }

    @Override
    public boolean delete( Class<? extends Resource> resourceClass, String namespace, String name ) {
        checkAccess( resourceClass, namespace, name, ResourceAction.delete );

        return super.delete( resourceClass, namespace, name );
    }

    @Override
    public boolean delete( ResourceItem ri ) {
        // Checks with the item's own class, namespace and name before forwarding.
        checkAccess( ri.getResourceClass(), ri.getNamespace(), ri.getName(), ResourceAction.delete );

        return super.delete( ri );
    }

    @Override
    public <T extends Resource> T get( Class<? extends Resource> resourceClass, String namespace, String name ) {
        checkAccess( resourceClass, namespace, name, ResourceAction.get );

        return super.get( resourceClass, namespace, name );
    }

    @Override
    public <T extends Resource> T get( ResourceItem ri ) {
        checkAccess( ri.getResourceClass(), ri.getNamespace(), ri.getName(), ResourceAction.get );

        return super.get( ri );
    }

    @Override
    public <T extends Resource> Collection<T> getAll( Class<? extends Resource> resourceClass ) {
        // An empty namespace and name ask the handler about listing the class across all
        // namespaces.
        checkAccess( resourceClass, "", "", ResourceAction.list );

        return super.getAll( resourceClass );
    }

    @Override
    public <T extends Resource> Collection<T> getAll( Class<? extends Resource> resourceClass, String namespace ) {
        checkAccess( resourceClass, namespace, "", ResourceAction.list );

        return super.getAll( resourceClass, namespace );
    }

    @Override
    public <T extends Resource> Collection<T> getAll( Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels, ResourceFilter<T> filter ) {
        // Only the list right for the namespace is checked; labels and the filter narrow the
        // result after access is granted.
        checkAccess( resourceClass, namespace, "", ResourceAction.list );

        return super.getAll( resourceClass, namespace, labels, filter );
    }

    public ResourceAccessControlHandler getControlHandler() {
        return controlHandler;
    }
}
