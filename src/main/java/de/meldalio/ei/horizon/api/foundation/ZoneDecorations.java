package de.meldalio.ei.horizon.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.Decoration;

/**
 * Zone decorations.
 */
public class ZoneDecorations extends Decoration {
    private static final long serialVersionUID = 891506422941607896L;

    /**
     * {@link Decoration} of zone name.
     */
    public static final String ZONE = "zone";

    /**
     * {@link Decoration} of cloud name.
     */
    public static final String CLOUD = "cloud";

    /**
     * Constructor
     */
    public ZoneDecorations() {
    }

    /**
     * Constructor
     */
    public ZoneDecorations(Zone z) {
        // Stores the zone's name and its spec's cloud under the ZONE and CLOUD keys.
        with(ZONE, z.getName());
        with(CLOUD, z.getSpec().getCloud());
    }
}
