/*
 * Models a FooBar resource in the foundation API group and version, marked @GlobalResource. It
 * holds a spec that starts as an empty FooBarSpec and a status that stays null until it is set.
 * internalCreateStatus supplies FooBarStatus as the status type, and the getters narrow the
 * inherited return types.
 */
package de.meldalio.ei.foundation.resource.roof.foobar.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationResource;
import de.meldalio.ei.foundation.resource.store.GlobalResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * JsonDeserializer.None makes Jackson bind this class with its default bean deserializer instead
 * of any custom one inherited from a superclass.
 */
@GlobalResource
@Group(FoundationResource.API_GROUP)
@Version(FoundationResource.API_PURE_VERSION)
@JsonDeserialize(using = JsonDeserializer.None.class)
public class FooBar extends FoundationResource
{
    private FooBarSpec spec = new FooBarSpec();
    private FooBarStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus()
    {
        return new FooBarStatus();
    }

    public void setSpec(final FooBarSpec spec)
    {
        this.spec = spec;
    }

    public void setStatus(final FooBarStatus status)
    {
        this.status = status;
    }

    @Override
    public FooBarSpec getSpec()
    {
        return spec;
    }

    @Override
    public FooBarStatus getStatus()
    {
        return status;
    }
}
