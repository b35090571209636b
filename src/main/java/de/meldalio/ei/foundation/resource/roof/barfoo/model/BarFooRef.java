/*
 * Typed reference to BarFoo resources, made by passing BarFoo.class to ResourceRef.
 */
package de.meldalio.ei.foundation.resource.roof.barfoo.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class BarFooRef extends ResourceRef {

	public BarFooRef() {
		super(BarFoo.class);
	}
}
