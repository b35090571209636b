/*
 * Reference type bound to FooBar, so lookups through it address FooBar resources.
 */
package de.meldalio.ei.foundation.resource.roof.foobar.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class FooBarRef extends ResourceRef
{
    @SuppressWarnings("unchecked")
    public FooBarRef()
    {
        super(FooBar.class);
    }
}
