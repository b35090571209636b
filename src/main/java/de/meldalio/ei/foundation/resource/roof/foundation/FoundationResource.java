package de.meldalio.ei.foundation.resource.roof.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class FoundationResource extends ResourceImpl
{
    public static final String API_GROUP = "foundation.ei.meldalio.de";
    public static final String API_PURE_VERSION = "v1";
    /**
     * Evaluates to "foundation.ei.meldalio.de/v1" and is passed as the API version of every
     * subclass.
     */
    public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

    public FoundationResource()
    {
        super(API_VERSION);
    }
}
