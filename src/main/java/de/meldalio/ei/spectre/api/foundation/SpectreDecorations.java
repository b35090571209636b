/*
 * Decoration holding application, team and hub entries under the keys below. The filling
 * constructor copies them from an application's name and spec, and the no-argument constructor
 * leaves the decoration empty.
 */
package de.meldalio.ei.spectre.api.foundation;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

public class SpectreDecorations extends Decoration {
	private static final long serialVersionUID = 891506422941607896L;
	/**
	 * These are short keys. SpectreUrlResolver passes them through Decoration.getFullName to get
	 * the label names it reads back from a resource.
	 */
	public static final String APPLICATION = "application";
	public static final String HUB = "hub";
	public static final String TEAM = "team";

	public SpectreDecorations() {
	}

	/**
	 * Fill in decorations from the given application
	 *
	 * @param a     the application
	 * @param store the resource-store
	 */
	public SpectreDecorations(Application a, ResourceStore store) {
		// Each with call stores one key. A null spec on the application throws a
		// NullPointerException before team or hub are set.
		with( APPLICATION, a.getName() );
		with( TEAM, a.getSpec().getTeam() );
		with( HUB, a.getSpec().getHub() );
	}
}
