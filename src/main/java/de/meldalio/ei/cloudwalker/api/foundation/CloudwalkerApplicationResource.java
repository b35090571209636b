/*
 * Abstract base for Cloudwalker resources bound to an application, which is looked up through the
 * inherited get under the key application.
 */
package de.meldalio.ei.cloudwalker.api.foundation;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

public abstract class CloudwalkerApplicationResource extends CloudwalkerResource {

    /**
     * Casts whatever get returns for the key application to Application, with enforce passed
     * through unchanged.
     */
    public Application getApplication(ResourceStore store, boolean enforce) {
        return (Application) get("application", store, enforce);
    }
}
