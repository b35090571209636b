/*
 * Spec base shared by all Cloudwalker resources, adding only the zone name that
 * CloudwalkerResource.getZone and CloudWalker.get match against.
 */
package de.meldalio.ei.cloudwalker.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public abstract class CloudwalkerResourceSpec extends ResourceSpecImpl {

    /**
     * Zone name; may be null or empty, which getZone treats as no zone.
     */
    private String zone;

    /**
     * @return zone to which this resource belongs
     */
    public String getZone() {
        return zone;
    }

    public void setZone(final String zone) {
        this.zone = zone;
    }

}
