/*
 * Base for the heimdall resources: every subclass hands ResourceImpl the API version built from
 * the group and the pure version, "heimdall.ei.meldalio.de/v1".
 */
package de.meldalio.ei.heimdall.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class HeimdallResource extends ResourceImpl {

    public static final String API_GROUP = "heimdall.ei.meldalio.de";
    public static final String API_PURE_VERSION = "v1";
    public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

    public HeimdallResource() {
        super(API_VERSION);
    }
}
