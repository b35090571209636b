/*
 * Typed reference to a FileStore, binding ResourceRef to that class.
 */
package de.meldalio.ei.file.api.resource.filestore.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class FileStoreRef extends ResourceRef {

	public FileStoreRef() {
		super(FileStore.class);
	}
	
}
