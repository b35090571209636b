package de.meldalio.ei.beskar.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

/**
 * This class implements a resource obfuscator policy for operator resources, where resources are returned as they
 * are, without any obfuscation.
 */
public class OperatorRegressionResourceObfuscator extends ResourceObfuscatorImpl {

    @Override
    public Resource obfuscateResource(Resource r) {
        return r;
    }
}
