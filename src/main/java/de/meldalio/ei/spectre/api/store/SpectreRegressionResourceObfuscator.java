package de.meldalio.ei.spectre.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

/**
 * static implementation for regression
 */
public class SpectreRegressionResourceObfuscator extends ResourceObfuscatorImpl {

    /**
     * Returns the same instance unchanged, so regression data keeps every stored value.
     */
    @Override
    public Resource obfuscateResource(Resource r) {
        // keep all values for regression
        return r;
    }
}
