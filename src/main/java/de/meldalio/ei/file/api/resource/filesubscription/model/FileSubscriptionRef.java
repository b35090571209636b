/*
 * Typed reference to a FileSubscription, passing that class to ResourceRef so the reference
 * targets subscriptions.
 */
package de.meldalio.ei.file.api.resource.filesubscription.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class FileSubscriptionRef extends ResourceRef {

	public FileSubscriptionRef() {
		super(FileSubscription.class);
	}
	
}
