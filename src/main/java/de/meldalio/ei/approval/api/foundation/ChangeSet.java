/*
 * Change set bound to one store and one resource class. It adds shortcuts that register an
 * existing resource as initial state by wrapping it in a SourceLabel. Both shortcuts pass null as
 * the last argument of the inherited addInitial.
 */
package de.meldalio.ei.approval.api.foundation;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceChangeSet;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.SourceLabel;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public class ChangeSet<R extends ResourceImpl> extends ResourceChangeSet<R>
{

    public ChangeSet( ResourceStore store, Class<? extends Resource> resourceClass )
    {
        super( store, resourceClass );
    }

    public void addInitial( String namespace, Resource r )
    {
        // The namespace is passed through exactly as given, and the third argument is always null.
        super.addInitial( namespace, new SourceLabel( r ), null );
    }

    public void addInitial( Resource r )
    {
        // Behaves like the two-argument form called with a null namespace.
        super.addInitial( null, new SourceLabel( r ), null );
    }   

}
