/*
 * Spec of a spectre Application. It inherits the organization ZoneResourceSpec and adds a
 * reference to the core application.
 */
package de.meldalio.ei.spectre.api.resource.application.model;

import de.meldalio.ei.organization.api.foundation.ZoneResourceSpec;

public class ApplicationSpec extends ZoneResourceSpec {
    /**
     * Application.getApplication resolves this reference from the store. The enforce flag decides
     * between throwing and returning null when nothing is found.
     */
    private de.meldalio.ei.application.api.resource.application.model.ApplicationRef application;

    public de.meldalio.ei.application.api.resource.application.model.ApplicationRef getApplication() {
        return application;
    }

    public void setApplication(final de.meldalio.ei.application.api.resource.application.model.ApplicationRef application) {
        this.application = application;
    }

}
