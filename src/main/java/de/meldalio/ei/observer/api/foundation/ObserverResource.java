package de.meldalio.ei.observer.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class ObserverResource extends ResourceImpl {

    public static final String API_GROUP = "observer.ei.meldalio.de";
    public static final String API_PURE_VERSION = "v1";
    /**
     * Gives "observer.ei.meldalio.de/v1". Subclass annotations reuse the two parts, so they stay in
     * step.
     */
    public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

    public ObserverResource() {
        super(API_VERSION);
    }

}
