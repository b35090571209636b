/*
 * Builds an AggregatedResourceStore from a config: the spec label becomes its id, and each
 * referenced config, in list order, is loaded from configStore, turned into a store by the
 * delegate factory and added as a read store. No write store is set, so the result is read-only
 * and its write calls throw NotSupportedException.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model.ResourceStoreConfig;
import de.meldalio.ei.foundation.resource.roof.resourcestoreconfig.model.ResourceStoreConfigRef;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceStoreFactory;
import de.meldalio.ei.foundation.utilities.Util;

public class AggregatedResourceStoreFactory extends ResourceStoreFactory
{

    /**
     * Type name this factory reports through getType.
     */
    static final String TYPE = "Aggregated";
    ResourceStore configStore;
    ResourceStoreFactory factory;

    public AggregatedResourceStoreFactory(ResourceStore configStore, ResourceStoreFactory factory)
    {
        this.configStore = configStore;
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
            AggregatedResourceStore store = new AggregatedResourceStore(config.getSpec().getLabel());
            for (ResourceStoreConfigRef cr: config.getSpec().getConfigs())
            {
                ResourceStoreConfig c = configStore.get(cr);
                // A reference that cannot be resolved stops the whole build, and no partly built
                // store is returned.
                if (c == null)
                    throw Util.throwx("can't get config #1 from store #2", cr, configStore);
                ResourceStore s = factory.createStore(c);
                store.addStore(s);
            }
                
            return store;
        }
        catch (Exception e)
        {
            // Any failure, including a missing referenced config, is rethrown by Util.throwx with
            // the failing config in the message.
            throw Util.throwx(e, "can't create store by config #1", config);
        }
    }

}
