/*
 * An abstract base for this API's resources that passes the combined group-and-version string to
 * ResourceImpl when it is constructed.
 */
package de.meldalio.ei.kubext.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class KubextResource extends ResourceImpl
{
    public static final String API_GROUP = "kubernetes.ei.meldalio.de";

    public static final String API_PURE_VERSION = "v1";

    /**
     * Yields the group, then "/", then "v1"; the group and bare version stay separate for the
     * subclasses' fabric8 Group and Version annotations.
     */
    public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

    public KubextResource()
    {
        super(API_VERSION);
    }

}
