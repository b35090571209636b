/*
 * Status of a file type that adds a single active flag to the base status; it is false until set.
 */
package de.meldalio.ei.cloudwalker.api.resource.filetype.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class FileTypeStatus extends ResourceStatusImpl {
	/**
	 * FileType.isActive reads this whenever a status exists.
	 */
	private boolean active;

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}
}
