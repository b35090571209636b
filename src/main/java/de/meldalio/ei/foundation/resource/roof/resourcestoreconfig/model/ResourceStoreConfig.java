/*
 * Cluster-wide resource in group foundation.ei.meldalio.de, version v1, that holds one store
 * configuration spec and a status with logs. The spec starts out non-null, while the status is
 * null until it is set or created through internalCreateStatus.
 */
package de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationResource;
import de.meldalio.ei.foundation.resource.store.GlobalResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * Jackson's None deserializer makes this type use plain bean deserialization instead of any custom
 * deserializer declared higher up.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
@GlobalResource
@Group("foundation.ei.meldalio.de")
@Version("v1")

public class ResourceStoreConfig extends FoundationResource {
	/**
	 * Allowed values for the spec's handlingStrategy. NONE is null, so an unset field already
	 * means "none".
	 */
	public final static String HANDLINGSTRATEGY_NONE			= null;
	public final static String HANDLINGSTRATEGY_DIRECT		= "direct";
	public final static String HANDLINGSTRATEGY_ALWAYS		= "always";
	public final static String HANDLINGSTRATEGY_NOTHANDLED	= "notHandled";

	// members

	private ResourceStoreConfigSpec		spec	= new ResourceStoreConfigSpec();
	private ResourceStoreConfigStatus	status;

	// construction

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		// Gives the base class the store-config status type, so status logs are available.
		return new ResourceStoreConfigStatus();
	}

	// setter & getter

	public void setSpec(final ResourceStoreConfigSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final ResourceStoreConfigStatus status) {
		this.status = status;
	}

	@Override
	public ResourceStoreConfigSpec getSpec() {
		return spec;
	}

	@Override
	public ResourceStoreConfigStatus getStatus() {
		return status;
	}
}
