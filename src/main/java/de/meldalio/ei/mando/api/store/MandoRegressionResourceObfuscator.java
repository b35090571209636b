package de.meldalio.ei.mando.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

/**
* Obfuscator for regression tests: returns resources unchanged, so no data is obfuscated.
*/
public class MandoRegressionResourceObfuscator extends ResourceObfuscatorImpl
{

	@Override
	public Resource obfuscateResource(Resource r)
	{
		// Returns the very same instance, so the caller and the store share one object.
		return r;
	}

}
