/*
 * Reference type bound to the ReplicaSet resource class.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ReplicaSetRef extends ResourceRef {
	public ReplicaSetRef() {
		super(ReplicaSet.class);
	}
}
