/*
 * Base for resources in the acp group; its constructor fixes the API version handed to
 * ResourceImpl.
 */
package de.meldalio.ei.environment.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class EnvironmentResource extends ResourceImpl {
    public static final String API_GROUP = "acp.ei.meldalio.de";
    public static final String API_PURE_VERSION = "v1";
    /**
     * Evaluates to "acp.ei.meldalio.de/v1", the group and version joined by a slash.
     */
    public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

    // -------------------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------------------

    public EnvironmentResource() {
        super(API_VERSION);
    }
}
