/*
 * Models a BarFoo resource in group foundation.ei.meldalio.de, version v1, by pairing a BarFooSpec
 * with a BarFooStatus on top of FoundationResource. The overridden getters return the narrowed
 * spec and status types, and internalCreateStatus gives the base class a fresh BarFooStatus
 * whenever it asks for one.
 */
package de.meldalio.ei.foundation.resource.roof.barfoo.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JsonDeserializer.None tells Jackson to use its default bean deserialization here, even if a
 * supertype's annotation names a custom deserializer.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
@Group("foundation.ei.meldalio.de")
@Version("v1")
public class BarFoo extends FoundationResource {

	private static final Logger log = LoggerFactory.getLogger(BarFoo.class);

	/**
	 * The spec starts as an empty BarFooSpec, so getSpec is non-null unless setSpec(null) is
	 * called; status stays null until it is set.
	 */
	private BarFooSpec spec = new BarFooSpec();
	private BarFooStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new BarFooStatus();
	}

	public void setSpec(final BarFooSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final BarFooStatus status) {
		this.status = status;
	}

	@Override
	public BarFooSpec getSpec() {
		return spec;
	}

	@Override
	public BarFooStatus getStatus() {
		return status;
	}
}
