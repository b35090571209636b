/*
 * Reference pointing to a Role resource, fixed by its constructor.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RoleRef extends ResourceRef
{
	
	public RoleRef ()
	{
		super(Role.class);
	}

}
