/*
 * Resource hook override that returns each resource exactly as passed, leaving it unaltered.
 */
package de.meldalio.ei.horizon.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

public class HorizonRegressionResourceObfuscator extends ResourceObfuscatorImpl {
	@Override
	public Resource obfuscateResource(Resource r) {
		return r;
	}
}
