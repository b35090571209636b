/*
 * Models a file subscription resource in file.ei.meldalio.de/v1, shaped like FileExposure. It has
 * a FileSubscriptionSpec, a FileSubscriptionStatus created through internalCreateStatus, and a
 * realm fetched from a ResourceStore under the key "realm". Its spec also points at the exposure
 * it subscribes to.
 */
package de.meldalio.ei.file.api.resource.filesubscription.model;

import de.meldalio.ei.file.api.foundation.FileResource;
import de.meldalio.ei.file.api.resource.realm.model.Realm;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * Group and version together form the resource's apiVersion, file.ei.meldalio.de/v1; changing
 * either makes stored objects of this kind a different resource type.
 */
@Group("file.ei.meldalio.de")
@Version("v1")
public class FileSubscription extends FileResource {
	
	private FileSubscriptionSpec spec = new FileSubscriptionSpec();
	/**
	 * Starts null while spec is pre-filled, so getStatus returns null until a status is set.
	 */
	private FileSubscriptionStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new FileSubscriptionStatus();
	}

	public Realm getRealm(ResourceStore store, boolean enforce) {
		// The cast throws a ClassCastException if the lookup yields anything other than a Realm.
		return (Realm) get("realm", store, enforce);
	}


	public void setSpec(final FileSubscriptionSpec spec) {
		this.spec = spec;
	}


	public void setStatus(final FileSubscriptionStatus status) {
		this.status = status;
	}


	@Override
	public FileSubscriptionSpec getSpec() {
		return spec;
	}


	@Override
	public FileSubscriptionStatus getStatus() {
		return status;
	}

}
