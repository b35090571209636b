/*
 * Passes a resource through each added transformer in insertion order, each getting the previous
 * result. A null from any one ends the chain with null, and with none added the input is returned
 * as is.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceObfuscator;

import java.util.ArrayList;
import java.util.Collection;

public class AggregatedResourceObfuscator implements ResourceObfuscator
{
    private Collection<ResourceObfuscator> obfuscators = new ArrayList<>();
    
    public void addObfuscator(ResourceObfuscator obfuscator)
    {
        obfuscators.add(obfuscator);
    }
    
    @Override
    public Resource obfuscateResource(Resource r)
    {
        for (ResourceObfuscator o: obfuscators)
        {
            r = o.obfuscateResource(r);
            if (r == null)
                return null;
        }        
        return r;
    }

    public Collection<ResourceObfuscator> getObfuscators()
    {
        return this.obfuscators;
    }

}
