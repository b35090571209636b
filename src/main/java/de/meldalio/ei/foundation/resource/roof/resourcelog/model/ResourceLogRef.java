/*
 * Reference type bound to ResourceLog; buildLogRef fills in its namespace and name.
 */
package de.meldalio.ei.foundation.resource.roof.resourcelog.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ResourceLogRef extends ResourceRef
{
    @SuppressWarnings("unchecked")
    public ResourceLogRef()
    {
        super(ResourceLog.class);
    }
}
