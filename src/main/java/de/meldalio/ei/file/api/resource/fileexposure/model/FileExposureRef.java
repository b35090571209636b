/*
 * Typed reference to a FileExposure, fixing the target class through the ResourceRef constructor.
 */
package de.meldalio.ei.file.api.resource.fileexposure.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class FileExposureRef extends ResourceRef {

	public FileExposureRef() {
		super(FileExposure.class);
	}
	
}
