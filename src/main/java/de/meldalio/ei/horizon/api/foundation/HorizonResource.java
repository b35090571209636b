/*
 * The base class that gives every Horizon resource the API version made of the group name plus
 * "/v1".
 */
package de.meldalio.ei.horizon.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class HorizonResource extends ResourceImpl {
    public static final String API_GROUP = "acp.ei.meldalio.de";
    public static final String API_PURE_VERSION = "v1";
    public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

    public HorizonResource() {
        super(API_VERSION);
    }
}
