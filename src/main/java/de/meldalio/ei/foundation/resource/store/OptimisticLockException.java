/*
 * Unchecked exception that keeps both the local resource and the competing one, with a message
 * naming both resource versions.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.utilities.Util;

public class OptimisticLockException extends RuntimeException {

	private static final long serialVersionUID = 6786542421942491348L;

	Resource myResource;
	Resource othersResource;
	
	public OptimisticLockException (Resource myResource, Resource othersResource) {
		// myResource must be non-null because its metadata is read for the message; a null
		// othersResource shows its version as "null".
		super (Util.msg("Cannot update resource #1. It was updated in the meantime by others! (#2/#3)", 
				    myResource, 
				    myResource.getMetadata().getResourceVersion(),
				    othersResource != null ? othersResource.getMetadata().getResourceVersion() : "null"));
		this.myResource = myResource;
		this.othersResource = othersResource;
	}
	
	public Resource getMyResource () {
		return myResource;
	}
	
	public Resource getOthersResource () {
		return othersResource;
	}
}
