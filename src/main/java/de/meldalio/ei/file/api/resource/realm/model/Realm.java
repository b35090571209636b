/*
 * Models a Kubernetes custom resource in group file.ei.meldalio.de, version v1, carrying a
 * RealmSpec and a RealmStatus. The constructor starts with an empty spec, and internalCreateStatus
 * gives the superclass RealmStatus as the status type. Related resources are looked up through a
 * ResourceStore that the caller passes in.
 */
package de.meldalio.ei.file.api.resource.realm.model;

import de.meldalio.ei.file.api.foundation.FileResource;
import de.meldalio.ei.file.api.resource.filestore.model.FileStore;
import de.meldalio.ei.file.api.resource.filesubscription.model.FileSubscription;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group("file.ei.meldalio.de")
@Version("v1")
public class Realm extends FileResource {

	private RealmSpec spec;

	private RealmStatus status;

	public Realm() {
		spec = new RealmSpec();
	}

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new RealmStatus();
	}

	public Collection<FileSubscription> getSubscriptions(ResourceStore store) {
		// Keeps only those FileSubscriptions in the store whose spec realm reference isSame as
		// this realm.
		return store.getAll(FileSubscription.class, null, null, es -> this.isSame(es.getSpec().getRealm()));
	}

	public FileStore getFileStore(ResourceStore store, boolean enforce) {
		// Resolves the spec's file store reference under the label fileStore through the inherited
		// get, which receives enforce.
		return (FileStore) this.get("fileStore", this.spec.getFileStore(), store, enforce);
	}

	public void setSpec(final RealmSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final RealmStatus status) {
		this.status = status;
	}

	@Override
	public RealmSpec getSpec() {
		return this.spec;
	}

	@Override
	public RealmStatus getStatus() {
		return this.status;
	}

}
