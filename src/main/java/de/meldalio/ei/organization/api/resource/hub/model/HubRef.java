/*
 * Reference that binds its target type to Hub in its no-argument constructor.
 */
package de.meldalio.ei.organization.api.resource.hub.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class HubRef extends ResourceRef {

    public HubRef() {
        super(Hub.class);
    }
}
