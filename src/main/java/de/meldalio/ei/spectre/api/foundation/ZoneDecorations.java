package de.meldalio.ei.spectre.api.foundation;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.Decoration;

public class ZoneDecorations extends Decoration {
	private static final long serialVersionUID = 891506422941607896L;
	public static final String ZONE = "zone";
	public static final String CLOUD = "cloud";

	public ZoneDecorations() {
	}

	/**
	 * Fill in decorations from the given zone
	 *
	 * @param z the zone
	 */
	public ZoneDecorations(Zone z) {
		// Takes the zone name and the cloud from its spec, so z.getSpec() must not be null.
		with( ZONE, z.getName() );
		with( CLOUD, z.getSpec().getCloud() );
	}
}
