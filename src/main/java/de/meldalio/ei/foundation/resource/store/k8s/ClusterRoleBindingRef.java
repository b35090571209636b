/*
 * Typed ResourceRef whose constructor fixes the referenced class to ClusterRoleBinding.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ClusterRoleBindingRef extends ResourceRef {

	public ClusterRoleBindingRef() {
		super(ClusterRoleBinding.class);
	}

}
