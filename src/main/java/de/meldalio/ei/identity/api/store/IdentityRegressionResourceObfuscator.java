package de.meldalio.ei.identity.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProvider;

public class IdentityRegressionResourceObfuscator extends ResourceObfuscatorImpl
{
	@Override
	public Resource obfuscateResource(Resource r)
	{
		// Only IdentityProvider resources are altered; all others pass through. The same instance
		// is returned, changed in place.
		if (r instanceof IdentityProvider)
			obfuscate((IdentityProvider) r);
		return r;
	}





	private void obfuscate(IdentityProvider r)
	{
		// Replaces the admin password with the inherited helper's result, passing pw as the second
		// argument. Other spec fields stay as they are.
		r.getSpec().setAdminPassword(obfuscate(r.getSpec().getAdminPassword(), "pw"));
	}
}
