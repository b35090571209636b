/*
 * A subclass of the store's resource processor whose per-resource override hands back each
 * resource unchanged, as the same instance.
 */
package de.meldalio.ei.iris.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

public class IrisRegressionResourceObfuscator extends ResourceObfuscatorImpl
{
	@Override
	public Resource obfuscateResource(Resource r)
	{
		return r;
	}
}
