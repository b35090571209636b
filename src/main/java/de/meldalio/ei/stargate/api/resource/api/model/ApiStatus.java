package de.meldalio.ei.stargate.api.resource.api.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

/**
 * Status of {@link Api}.
 */
public class ApiStatus extends ResourceStatusImpl {

	/**
	 * Whenever a status exists, Api.isActive reads this flag.
	 */
	private boolean active;

	public void setActive(final boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}
}
