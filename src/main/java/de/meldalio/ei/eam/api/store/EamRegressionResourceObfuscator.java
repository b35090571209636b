/*
 * Overrides the base per-resource hook to hand back the same instance it receives, so EAM
 * resources leave this step unchanged.
 */
package de.meldalio.ei.eam.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

/**
 * RegressionResourceObfuscator for eam, leaves resources unchanged.
 * 
 */
public class EamRegressionResourceObfuscator extends ResourceObfuscatorImpl {

    @Override
    public Resource obfuscateResource(Resource r) {
        return r;
    }

}
