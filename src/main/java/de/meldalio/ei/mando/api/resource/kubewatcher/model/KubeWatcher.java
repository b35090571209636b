/*
 * Defines a custom resource kind in group mando.ei.meldalio.de, version v1, that pairs a
 * KubeWatcherSpec with a KubeWatcherStatus on top of MandoResource. The spec starts as an empty
 * object, while the status field starts null and is only filled through setStatus.
 */
package de.meldalio.ei.mando.api.resource.kubewatcher.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.mando.api.foundation.MandoResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * Forces Jackson's standard bean deserialization, overriding any custom deserializer declared on a
 * supertype.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
@Group("mando.ei.meldalio.de")
@Version("v1")
public class KubeWatcher extends MandoResource
{

	private KubeWatcherSpec spec = new KubeWatcherSpec();
	private KubeWatcherStatus status;


	@Override
	protected ResourceStatusImpl internalCreateStatus()
	{
		return new KubeWatcherStatus();
	}


	public void setSpec(KubeWatcherSpec spec)
	{
		this.spec = spec;
	}


	public void setStatus(KubeWatcherStatus status)
	{
		this.status = status;
	}


	@Override
	public KubeWatcherSpec getSpec()
	{
		return spec;
	}


	@Override
	public KubeWatcherStatus getStatus()
	{
		return status;
	}

}
