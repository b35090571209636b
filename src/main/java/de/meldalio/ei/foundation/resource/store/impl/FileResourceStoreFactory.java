/*
 * Builds a store of type "File" from a config. The spec's label names a new InMemoryResourceStore,
 * and the spec's file is loaded into that store by ResourceStoreBuilder.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model.ResourceStoreConfig;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreFactory;
import de.meldalio.ei.foundation.utilities.Util;

import java.io.File;

public class FileResourceStoreFactory extends ResourceStoreFactory
{
	final static String TYPE = "File";

	@Override
	protected String getType()
	{
		return TYPE;
	}

	@Override
	public ResourceStore createStore(ResourceStoreConfig config)
	{
		try
		{
			String file = config.getSpec().getFile();
			InMemoryResourceStore store = new InMemoryResourceStore(config.getSpec().getLabel());
			// Registration happens before buildFromFile, so the classes the initializer registers
			// are already known to the store while the file is read; with no initializer, none are
			// registered.
			if (getInitializer() != null)
				getInitializer().registerResourceClasses(store);
			File f = new File(file);
			new ResourceStoreBuilder(store).buildFromFile(f, null);
			return store;
		}
		catch (Exception e)
		{
			throw Util.throwx(e, "can't create store by config #1", config);
		}
	}
}
