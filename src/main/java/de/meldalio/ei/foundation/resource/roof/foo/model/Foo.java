/*
 * Models a Foo resource in group foundation.ei.meldalio.de, version v1, with a FooSpec and a
 * FooStatus. It works like BarFoo, except that it is marked @GlobalResource.
 */
package de.meldalio.ei.foundation.resource.roof.foo.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationResource;
import de.meldalio.ei.foundation.resource.store.GlobalResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@JsonDeserialize(using = JsonDeserializer.None.class)
@GlobalResource
@Group("foundation.ei.meldalio.de")
@Version("v1")
public class Foo extends FoundationResource {

	/**
	 * The spec starts as an empty FooSpec; status stays null until it is set or created.
	 */
	private FooSpec spec = new FooSpec();
	private FooStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new FooStatus();
	}

	public void setSpec(final FooSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final FooStatus status) {
		this.status = status;
	}

	@Override
	public FooSpec getSpec() {
		return spec;
	}

	@Override
	public FooStatus getStatus() {
		return status;
	}
}
