/*
 * Wraps another ResourceStoreFactory so that configs with the same spec share one store.
 * createStore looks the spec up in a cache and only asks the wrapped factory on a miss.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model.ResourceStoreConfig;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreFactory;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import java.util.HashMap;
import java.util.Map;

public class SingletonResourceStoreFactory extends ResourceStoreFactory
{
	static final String TYPE = "Singleton";
	
	/**
	 * Keyed by the YAML text of the spec alone, so two configs whose specs render the same get one
	 * store even if their other fields differ.
	 */
	Map<String, ResourceStore> config2store = new HashMap<>();
	ResourceStoreFactory factory;
	
	public SingletonResourceStoreFactory(ResourceStoreFactory factory)
	{
		this.factory = factory;
	}
	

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
			String key = YamlUtil.toString (config.getSpec());
			ResourceStore store = config2store.get (key);
			if (store == null)
			{
				store = factory.createStore (config);
				config2store.put (key, store);
			}
			
			return store;
		}
		catch(Exception e)
		{
			// Any failure, whether rendering the spec or in the wrapped factory, is rethrown with
			// the config in the message, and nothing is cached then.
			throw Util.throwx (e, "can't create store by config #1", config);
		}
	}
}
