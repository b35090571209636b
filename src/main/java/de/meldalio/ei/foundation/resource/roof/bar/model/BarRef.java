/*
 * Reference to a Bar resource, fixing the target class of the ResourceRef to Bar.
 */
package de.meldalio.ei.foundation.resource.roof.bar.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class BarRef extends ResourceRef {

	public BarRef() {
		super(Bar.class);
	}

}
