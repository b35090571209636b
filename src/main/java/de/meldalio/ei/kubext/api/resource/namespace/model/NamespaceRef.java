/*
 * A reference type fixed to Namespace by passing its class to ResourceRef.
 */
package de.meldalio.ei.kubext.api.resource.namespace.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class NamespaceRef extends ResourceRef
{
    public NamespaceRef()
    {
        super(Namespace.class);
    }
}
