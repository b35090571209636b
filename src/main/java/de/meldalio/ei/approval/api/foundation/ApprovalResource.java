/*
 * Base class for approval resources, where each instance passes the API version string to
 * ResourceImpl.
 */
package de.meldalio.ei.approval.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class ApprovalResource extends ResourceImpl
{

    public static final String API_GROUP = "acp.ei.meldalio.de";
    public static final String API_PURE_VERSION = "v1";
    /**
     * Group and version are joined with a slash, giving acp.ei.meldalio.de/v1.
     */
    public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

    public ApprovalResource()
    {
        super( API_VERSION );
    }

}
