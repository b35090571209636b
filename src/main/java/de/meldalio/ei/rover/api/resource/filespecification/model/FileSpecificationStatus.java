/*
 * Status of a FileSpecification holding its FileTypeRef; FileSpecification reads it for
 * getFileType and as its only hull item.
 */
package de.meldalio.ei.rover.api.resource.filespecification.model;

import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileTypeRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class FileSpecificationStatus extends ResourceStatusImpl {
    private FileTypeRef fileType;

    public void setFileType(final FileTypeRef fileType) {
        this.fileType = fileType;
    }

    public FileTypeRef getFileType() {
        return fileType;
    }
}
