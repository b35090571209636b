/*
 * A reference type fixed to Service by passing its class to ResourceRef.
 */
package de.meldalio.ei.kubext.api.resource.service.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ServiceRef extends ResourceRef
{
    public ServiceRef()
    {
        super(Service.class);
    }
}
