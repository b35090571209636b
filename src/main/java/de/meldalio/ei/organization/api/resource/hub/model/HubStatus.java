/*
 * Hub status recording a namespace string and a reference to a hub of the eam API.
 */
package de.meldalio.ei.organization.api.resource.hub.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class HubStatus extends ResourceStatusImpl {

    private String namespace;
    /**
     * This HubRef comes from the eam API package, not the HubRef type beside this class.
     */
    private de.meldalio.ei.eam.api.resource.hub.model.HubRef hub;

    public void setNamespace(final String namespace) {
        this.namespace = namespace;
    }

    public void setHub(final de.meldalio.ei.eam.api.resource.hub.model.HubRef hub) {
        this.hub = hub;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public de.meldalio.ei.eam.api.resource.hub.model.HubRef getHub() {
        return this.hub;
    }
}
