/*
 * A ResourceRef bound to the Hub resource type by its constructor.
 */
package de.meldalio.ei.eam.api.resource.hub.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class HubRef extends ResourceRef {
    
    public HubRef() {
        super(Hub.class);
    }
}
