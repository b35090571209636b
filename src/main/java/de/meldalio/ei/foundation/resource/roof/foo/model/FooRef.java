/*
 * Typed reference to Foo resources, made by passing Foo.class to ResourceRef.
 */
package de.meldalio.ei.foundation.resource.roof.foo.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class FooRef extends ResourceRef {

	public FooRef() {
		super(Foo.class);
	}
}
