package de.meldalio.ei.cloudwalker.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

public class CloudWalkerRegressionResourceObfuscator extends ResourceObfuscatorImpl {
    public CloudWalkerRegressionResourceObfuscator() {
    }


    /**
     * Returns the given resource as is, so no field is masked or replaced.
     */
    @Override
    public Resource obfuscateResource(Resource r) {
        return r;
    }
}
