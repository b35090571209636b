/*
 * A resource reference bound to the Service class defined here.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ServiceRef extends ResourceRef {

	public ServiceRef() {
		super(Service.class);
	}

}
