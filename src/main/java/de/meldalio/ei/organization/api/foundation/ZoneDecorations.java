/*
 * Decoration holding a zone's name and cloud under the keys zone and cloud.
 */
package de.meldalio.ei.organization.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.Decoration;

public class ZoneDecorations extends Decoration {
    private static final long serialVersionUID = 891506422941607896L;
    public static final String ZONE = "zone";
    public static final String CLOUD = "cloud";

    public ZoneDecorations() {
    }

    /**
     * z and its spec are dereferenced directly, so neither may be null.
     */
    public ZoneDecorations(Zone z) {
        with(ZONE, z.getName());
        with(CLOUD, z.getSpec().getCloud());
    }
}
