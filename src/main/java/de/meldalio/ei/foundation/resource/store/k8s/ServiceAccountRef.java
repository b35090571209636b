/*
 * A resource reference bound to the ServiceAccount class defined in this package.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ServiceAccountRef extends ResourceRef {

	public ServiceAccountRef() {
		super(ServiceAccount.class);
	}

}
