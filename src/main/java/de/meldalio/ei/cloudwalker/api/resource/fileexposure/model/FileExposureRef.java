/*
 * Reference type fixed to FileExposure, set by its only constructor.
 */
package de.meldalio.ei.cloudwalker.api.resource.fileexposure.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class FileExposureRef extends ResourceRef {

    public FileExposureRef() {
        super(FileExposure.class);
    }
}
