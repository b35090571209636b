/*
 * Empty status type for FileStore, adding nothing to ResourceStatusImpl.
 */
package de.meldalio.ei.file.api.resource.filestore.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class FileStoreStatus extends ResourceStatusImpl {
	
}
