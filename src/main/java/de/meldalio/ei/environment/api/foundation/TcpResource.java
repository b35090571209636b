/*
 * Base for resources in the tcp group; its constructor fixes the API version
 * "tcp.ei.meldalio.de/v1" given to ResourceImpl.
 */
package de.meldalio.ei.environment.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class TcpResource extends ResourceImpl {
    public static final String API_GROUP = "tcp.ei.meldalio.de";
    public static final String API_PURE_VERSION = "v1";
    /**
     * Built like EnvironmentResource.API_VERSION; only the group differs.
     */
    public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

    // -------------------------------------------------------------------------
    // constructor
    // -------------------------------------------------------------------------

    public TcpResource() {
        super(API_VERSION);
    }
}
