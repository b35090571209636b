/*
 * Holds a Realm's desired settings: a name, an issuer, an environment string and a reference to
 * the FileStore that Realm.getFileStore resolves. It is a plain bean with no checks, so any field
 * may be null.
 */
package de.meldalio.ei.file.api.resource.realm.model;

import de.meldalio.ei.file.api.resource.filestore.model.FileStoreRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class RealmSpec extends ResourceSpecImpl {

	private String name;

	private FileStoreRef fileStore;

	private String issuer;

	private String environment;

	public String getName() {
		return this.name;
	}

	public FileStoreRef getFileStore() {
		return this.fileStore;
	}

	public String getIssuer() {
		return this.issuer;
	}

	public String getEnvironment() {
		return this.environment;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setFileStore(final FileStoreRef fileStore) {
		this.fileStore = fileStore;
	}

	public void setIssuer(final String issuer) {
		this.issuer = issuer;
	}

	public void setEnvironment(final String environment) {
		this.environment = environment;
	}

}
