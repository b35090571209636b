/*
 * Typed reference that points to a Tenant resource.
 */
package de.meldalio.ei.metrics.api.resource.tenant.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class TenantRef extends ResourceRef {
    
    public TenantRef() {
        super(Tenant.class);
    }

}
