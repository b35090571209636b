/*
 * Resource spec base carrying a reference to a zone. The field stays null until setZone is called.
 */
package de.meldalio.ei.spectre.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class ZoneResourceSpec extends ResourceSpecImpl {

    private ZoneRef zone;

    public void setZone(final ZoneRef zone) {
        this.zone = zone;
    }

    public ZoneRef getZone() {
        return zone;
    }
    
}
