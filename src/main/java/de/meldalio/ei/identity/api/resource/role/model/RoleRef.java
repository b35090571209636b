/*
 * Reference type that binds a ResourceRef to the Role resource class.
 */
package de.meldalio.ei.identity.api.resource.role.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RoleRef extends ResourceRef
{
	public RoleRef()
	{
		super(Role.class);
	}

}
