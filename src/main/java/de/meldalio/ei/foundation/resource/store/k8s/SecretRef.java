/*
 * Reference pointing to a Secret resource, fixed by its constructor.
 */
package de.meldalio.ei.foundation.resource.store.k8s;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class SecretRef extends ResourceRef
{
	
	public SecretRef ()
	{
		super(Secret.class);
	}

}
