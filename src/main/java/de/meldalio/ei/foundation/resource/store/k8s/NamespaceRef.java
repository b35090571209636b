/*
 * Reference type bound to the Namespace resource class.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class NamespaceRef extends ResourceRef {
	public NamespaceRef() {
		super(Namespace.class);
	}
}
