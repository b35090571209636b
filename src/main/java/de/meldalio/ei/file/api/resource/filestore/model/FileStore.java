/*
 * Models a file store resource in file.ei.meldalio.de/v1 with a FileStoreSpec and an empty
 * FileStoreStatus. Unlike the exposure and subscription types, it holds no realm reference.
 * Instead, realms point at a store through their spec, and getRealms finds them by scanning the
 * ResourceStore.
 */
package de.meldalio.ei.file.api.resource.filestore.model;

import de.meldalio.ei.file.api.foundation.FileResource;
import de.meldalio.ei.file.api.resource.realm.model.Realm;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

/**
 * Group and version together form the resource's apiVersion, file.ei.meldalio.de/v1; changing
 * either makes stored objects of this kind a different resource type.
 */
@Group("file.ei.meldalio.de")
@Version("v1")
public class FileStore extends FileResource {
	
	private FileStoreSpec spec = new FileStoreSpec();
	/**
	 * Starts null while spec is pre-filled, so getStatus returns null until a status is set.
	 */
	private FileStoreStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new FileStoreStatus();
	}
	
	public Collection<Realm> getRealms(ResourceStore store) {
		// Each call runs a getAll over all Realms and keeps those whose spec's fileStore isSame as
		// this store; the result is empty when none match.
		return store.getAll(Realm.class, null, null, it -> isSame(it.getSpec().getFileStore()));
	}


	@Override
	public FileStoreSpec getSpec() {
		return spec;
	}


	@Override
	public FileStoreStatus getStatus() {
		return status;
	}


	public void setSpec(final FileStoreSpec spec) {
		this.spec = spec;
	}


	public void setStatus(final FileStoreStatus status) {
		this.status = status;
	}

}
