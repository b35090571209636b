/*
 * ResourceRef subclass whose constructor binds it to the ClusterRole class.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ClusterRoleRef extends ResourceRef {

	public ClusterRoleRef() {
		super(ClusterRole.class);
	}

}
