/*
 * Base for organization resources: the no-argument constructor passes API_VERSION to ResourceImpl,
 * while Hub uses API_GROUP and API_PURE_VERSION separately in its Group and Version annotations.
 */
package de.meldalio.ei.organization.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class OrganizationResource extends ResourceImpl {
    public final static String API_GROUP = "tcp.ei.meldalio.de";
    public final static String API_PURE_VERSION = "v1";
    /**
     * Resolves to "tcp.ei.meldalio.de/v1". Every subclass is created with this apiVersion.
     */
    public final static String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

    public OrganizationResource() {
        super(API_VERSION);

    }
}
