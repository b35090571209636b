/*
 * Reference type that binds a ResourceRef to the Realm resource class.
 */
package de.meldalio.ei.identity.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RealmRef extends ResourceRef
{
	public RealmRef()
	{
		super(Realm.class);
	}

}
