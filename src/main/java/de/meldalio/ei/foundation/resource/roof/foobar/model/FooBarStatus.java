/*
 * Status of a FooBar: references to one Foo and one Bar are added to the common ResourceStatusImpl
 * fields, and both stay null until set.
 */
package de.meldalio.ei.foundation.resource.roof.foobar.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.roof.bar.model.BarRef;
import de.meldalio.ei.foundation.resource.roof.foo.model.FooRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

/**
 * None tells Jackson to use plain bean binding here, ignoring any superclass deserializer.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class FooBarStatus extends ResourceStatusImpl
{
    private FooRef foo;
    private BarRef bar;

    public void setFoo(final FooRef foo)
    {
        this.foo = foo;
    }

    public void setBar(final BarRef bar)
    {
        this.bar = bar;
    }

    public FooRef getFoo()
    {
        return foo;
    }

    public BarRef getBar()
    {
        return bar;
    }
}
