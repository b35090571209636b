/*
 * Narrows the foundation change set to ResourceImpl types and adds shortcuts that register a
 * resource as an initial entry, labelled by its source, with or without a namespace.
 */
package de.meldalio.ei.horizon.api.foundation;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceChangeSet;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.SourceLabel;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public class ChangeSet<R extends ResourceImpl> extends ResourceChangeSet<R> {
    public ChangeSet(ResourceStore store, Class<? extends Resource> resourceClass) {
        super(store, resourceClass);
    }

    public void addInitial(String namespace, Resource r) {
        // The source label is derived from the resource itself, and the third argument is always
        // passed as null.
        super.addInitial(namespace, new SourceLabel(r), null);
    }

    public void addInitial(Resource r) {
        // Same as above, but with no namespace.
        super.addInitial(null, new SourceLabel(r), null);
    }
}
