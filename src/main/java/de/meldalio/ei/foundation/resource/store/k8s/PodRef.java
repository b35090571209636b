/*
 * Reference type bound to the Pod resource class.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class PodRef extends ResourceRef {
	public PodRef() {
		super(Pod.class);
	}
}
