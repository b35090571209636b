/*
 * ResourceRef whose no-argument constructor fixes the referenced class to FileSpecification.
 */
package de.meldalio.ei.rover.api.resource.filespecification.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class FileSpecificationRef extends ResourceRef {

    public FileSpecificationRef() {
        super(FileSpecification.class);
    }
}
