/*
 * Models a file exposure resource in the file.ei.meldalio.de/v1 group, pairing a FileExposureSpec
 * with a FileExposureStatus. Its realm is fetched from a ResourceStore under the key "realm", the
 * same name as the spec's realm field. The internalCreateStatus hook supplies the typed status.
 */
package de.meldalio.ei.file.api.resource.fileexposure.model;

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
public class FileExposure extends FileResource {
	
	private FileExposureSpec spec = new FileExposureSpec();
	/**
	 * Starts null, unlike spec, so getStatus returns null until a status is set.
	 */
	private FileExposureStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new FileExposureStatus();
	}
	
	public Realm getRealm(ResourceStore store, boolean enforce) {
		// The cast throws a ClassCastException if the lookup yields anything other than a Realm.
		return (Realm) get("realm", store, enforce);
	}


	public void setSpec(final FileExposureSpec spec) {
		this.spec = spec;
	}


	public void setStatus(final FileExposureStatus status) {
		this.status = status;
	}


	@Override
	public FileExposureSpec getSpec() {
		return spec;
	}


	@Override
	public FileExposureStatus getStatus() {
		return status;
	}
	
}
