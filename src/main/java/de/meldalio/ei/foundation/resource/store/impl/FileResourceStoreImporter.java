/*
 * Loads resources from a single file into a store supplied at import time. The path is kept at
 * construction, and importResources passes it as a File to a new ResourceStoreBuilder for that
 * store. Failures are rethrown through Util.throwx with the store and the path.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreImporter;
import de.meldalio.ei.foundation.utilities.Util;

import java.io.File;

public class FileResourceStoreImporter implements ResourceStoreImporter
{
	private String file;

	public FileResourceStoreImporter(String file)
	{
		try
		{
			this.file = file;
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't initialize by #1", file);
		}
	}

	@Override
	public void importResources(ResourceStore store)
	{
		try
		{
			new ResourceStoreBuilder(store).buildFromFile(new File(file), null);
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't import resources of store #1 to #2", store, file);
		}
	}
}
