/*
 * Typed reference whose constructor fixes the target kind to FileSubscription.
 */
package de.meldalio.ei.cloudwalker.api.resource.filesubscription.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class FileSubscriptionRef extends ResourceRef {
	public FileSubscriptionRef() {
		super(FileSubscription.class);
	}
}
