/*
 * Loads every "*.yaml" file from a directory into a given store. The path is kept at construction,
 * and each import passes it to a new ResourceStoreBuilder for that store. Any failure is rethrown
 * through Util.throwx with the store and the path.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreImporter;
import de.meldalio.ei.foundation.utilities.Util;

public class DirectoryResourceStoreImporter implements ResourceStoreImporter
{
	private String path;

	public DirectoryResourceStoreImporter(String path)
	{
		try
		{
			this.path = path;
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't initialize by #1", path);
		}
	}

	@Override
	public void importResources(ResourceStore store)
	{
		try
		{
			new ResourceStoreBuilder(store).buildFromDirectory(path, "*.yaml", null);
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't export resources of store #1 to #2", store, path);
		}
	}
}
