package de.meldalio.ei.eam.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * The baseclass for all API resources inside the EAM domain.
 *
 */
public abstract class EamResource extends ResourceImpl {
    public static final String API_GROUP = "eam.ei.meldalio.de";

    public static final String API_PURE_VERSION = "v1";
    public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

    public EamResource() {
        super(API_VERSION);
    }
}
