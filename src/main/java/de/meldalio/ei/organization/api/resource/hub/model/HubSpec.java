package de.meldalio.ei.organization.api.resource.hub.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class HubSpec extends ResourceSpecImpl {

    private String name;
    /**
     * the short name of the eam Hub this hub belongs to.
     */
    private String hub;

    public void setName(final String name) {
        this.name = name;
    }

    public void setHub(final String hub) {
        this.hub = hub;
    }

    public String getName() {
        return this.name;
    }

    public String getHub() {
        return this.hub;
    }
}
