/*
 * Base for resource stores that keeps the store id and read-only flag and reduces the many
 * ResourceStore overloads to a few core calls, among them the abstract getAll and
 * registerResourceClass. Short forms fill missing arguments with null and forward. Filtered getAll
 * fetches first and filters afterwards, and buildResource turns YAML or JSON text into the
 * resource class chosen by its apiVersion and kind. The msg, info and debug helpers prefix each
 * log line with the concrete class name and id.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.NotSupportedException;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.Namespace;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractResourceStore extends Component
        implements ResourceStore {

    private final static Logger log = LoggerFactory.getLogger( AbstractResourceStore.class );

    protected final String id;
    /**
     * Public and non-final, so it can be written directly as well as through setReadOnly;
     * checkReadOnly reads it via isReadOnly.
     */
    public boolean readOnly;

    public AbstractResourceStore( String id ) {
        this.id = id;
    }

    /**
     * Guard for writing operations: throws when the store is read-only, naming the store through
     * toString.
     */
    protected void checkReadOnly() {
        if ( isReadOnly() )
            throw new RuntimeException( "Store '" + this + "' is read/only" );
    }

    @Override
    @SuppressWarnings( "unchecked" )
    public <T extends Resource> T get( ResourceItem ri ) {
        Class<? extends Resource> rc = StoreUtil.getResourceClass( this, ri, true );
        return (T)get( rc, ri.getNamespace(), ri.getName() );
    }

    @Override
    public boolean delete( ResourceItem ri ) {
        return delete( ri.getResourceClass(), ri.getNamespace(), ri.getName() );
    }

    @Override
    @SuppressWarnings( "unchecked" )
    public void registerResourceClasses( Class<?>... resourceClasses ) {
        for ( Class<?> rc : resourceClasses ) {
            if ( !Resource.class.isAssignableFrom( rc ) )
                throw new RuntimeException( "Class '" + rc + "' is not a Resource" );

            registerResourceClass( (Class<? extends Resource>)rc );
        }
    }

    protected abstract void registerResourceClass( Class<? extends Resource> resourceClass );

    @Override
    public void registerResourceHandlers( Class<? extends Resource> resourceClass, ResourceHandler handler ) {
        registerResourceHandlers( resourceClass, null, null, null, null, handler );
    }

    @Override
    public void registerResourceHandlers( Class<? extends Resource> resourceClass, String namespace, String name, Map<String, String> labels, String resourceVersion, ResourceHandler handler ) {
        throw new NotSupportedException();
    }

    @Override
    public Namespace get( Namespace namespace ) {
        return getNamespace( namespace.getMetadata().getName() );
    }

    @Override
    public Collection<Namespace> getAllNamespaces() {
        return getAllNamespaces( null );
    }

    @Override
    public String toString() {
        return "[" + this.getClass().getSimpleName() + "]" + getId();
    }

    @SuppressWarnings( "unchecked" )
    protected <T extends Resource> T buildResource( String r ) {
        try {
            Map<String, Object> _r = YamlUtil.getObjectMapper().readValue( r, LinkedHashMap.class );

            String apiVersion = (String)_r.get( "apiVersion" );
            String kind = (String)_r.get( "kind" );

            Class<? extends Resource> c = getResourceClass( apiVersion, kind );

            return (T)YamlUtil.getObjectMapper().readValue( r, c );
        } catch ( Exception e ) {
            throw Util.throwx( e, "can't build resource by #1", r );
        }
    }

    protected abstract <T extends Resource> Collection<T> getAll( Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels );

    @Override
    public <T extends Resource> Collection<T> getAll( Class<? extends Resource> resourceClass ) {
        return getAll( resourceClass, null, null );
    }

    @Override
    public <T extends Resource> Collection<T> getAll( Class<? extends Resource> resourceClass, String namespace ) {
        return getAll( resourceClass, namespace, null );
    }

    @Override
    public <T extends Resource> Collection<T> getAll( Class<? extends Resource> resourceClass, String namespace, Map<String, String> labels, ResourceFilter<T> filter ) {
        try {
            Collection<T> rs = getAll( resourceClass, namespace, labels );

            return ResourceUtil.filterResources( rs, filter );

        } catch ( Exception e ) {
            throw Util.throwx( e, "can't get all resources of type #1 in namespace #2 with labels #3 and filtered by #4", resourceClass, namespace, labels, filter );
        }
    }

    @Override
    public <T extends Resource> Collection<T> getAll( Class<? extends Resource> resourceClass, ResourceFilter<T> filter ) {
        return getAll( resourceClass, null, null, filter );
    }

    @Override
    protected String msg( String m, Object... os ) {
        String msg = "[" + this.getClass().getSimpleName() + "][" + id + "] " + m;

        return Util.msg( msg, os );
    }

    protected String msg( Resource r, String m, Object... os ) {
        String msg = "[" + this.getClass().getSimpleName() + "][" + id + "][" + r + "] " + m;

        return Util.msg( msg, os );
    }

    protected void info( String message, Object... os ) {
        log.info( msg( message, os ) );
    }

    protected void info( Resource r, String message, Object... os ) {
        log.info( msg( r, message, os ) );
    }

    protected void debug( String message, Object... os ) {
        log.debug( msg( message, os ) );
    }

    protected void debug( Resource r, String message, Object... os ) {
        log.debug( msg( r, message, os ) );
    }

    protected void debug( Resource r ) {
        log.debug( msg( r, YamlUtil.getYaml( r ) ) );
    }

    protected void trace( String message, Object... os ) {
        log.trace( msg( message, os ) );
    }

    protected void trace( Resource r ) {
        // Unlike the other helpers this logs the bare YAML without the class and id prefix.
        log.trace( YamlUtil.getYaml( r ) );
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setReadOnly( final boolean readOnly ) {
        this.readOnly = readOnly;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }
}
