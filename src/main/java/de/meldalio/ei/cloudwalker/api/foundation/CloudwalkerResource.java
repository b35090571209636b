/*
 * Abstract base for every Cloudwalker resource: each instance is created under the fixed API
 * version, and its spec, assumed to be a CloudwalkerResourceSpec, names the zone that getZone
 * resolves through a ResourceStore.
 */
package de.meldalio.ei.cloudwalker.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

public abstract class CloudwalkerResource extends ResourceImpl {

    public static final String API_GROUP        = "cloudwalker.ei.meldalio.de";
    public static final String API_PURE_VERSION = "v1";
    /**
     * Evaluates to "cloudwalker.ei.meldalio.de/v1".
     */
    public static final String API_VERSION      = API_GROUP+"/"+API_PURE_VERSION;
    
    public CloudwalkerResource() {
        // Passes the combined group and version, so subclasses need not set the API version
        // themselves.
        super(API_VERSION);
    }
    
    /**
     * Casts spec() to CloudwalkerResourceSpec, so a subclass whose spec is of another type fails
     * with ClassCastException here.
     */
    public Zone getZone(ResourceStore store, boolean enforce) {

        var          spec = (CloudwalkerResourceSpec) spec();
        Zone z    = null;

        // With no zone name, enforce true throws and enforce false returns null; with a name,
        // Zone.get does the lookup and applies enforce itself.
        if (StringUtil.isEmpty(spec.getZone())) {

            if (enforce) {
                throw Util.throwx("No zone specified");
            }

        } else {
            z = Zone.get(store, spec.getZone(), enforce);
        }

        return z;
    }

}
