/*
 * Reference to an IdentityProvider resource; the constructor binds the base ResourceRef to that
 * class.
 */
package de.meldalio.ei.identity.api.resource.identityprovider.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class IdentityProviderRef extends ResourceRef
{
	public IdentityProviderRef()
	{
		super(IdentityProvider.class);
	}

}
