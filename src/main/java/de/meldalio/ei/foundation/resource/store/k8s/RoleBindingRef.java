/*
 * Reference pointing to a RoleBinding resource, fixed by its constructor.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RoleBindingRef extends ResourceRef
{
	
	public RoleBindingRef ()
	{
		super(RoleBinding.class);
	}

}
