/*
 * Fixes the API group and version that every identity resource passes to ResourceImpl.
 */
package de.meldalio.ei.identity.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * base class for all EI Identity specific resources
 */
public abstract class IdentityResource extends ResourceImpl {
    public static final String API_GROUP        = "icp.ei.meldalio.de";
    public static final String API_PURE_VERSION = "v1";
    /**
     * Group and pure version joined with a slash; the constructor hands this value to
     * ResourceImpl.
     */
    public static final String API_VERSION      = API_GROUP + "/" + API_PURE_VERSION;

    public IdentityResource() { super(API_VERSION); }
}
