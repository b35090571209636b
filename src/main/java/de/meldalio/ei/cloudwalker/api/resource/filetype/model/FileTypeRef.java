/*
 * Typed reference whose constructor fixes the target kind to FileType.
 */
package de.meldalio.ei.cloudwalker.api.resource.filetype.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class FileTypeRef extends ResourceRef {
	public FileTypeRef() {
		super(FileType.class);
	}
}
