/*
 * Custom resource in the icp.ei.meldalio.de/v1 group that holds an identity provider's spec and
 * status and finds the Realm resources that reference it. Both lookups ask a ResourceStore for
 * Realms and keep those whose spec's identityProvider reference matches this object via isSame.
 * getRealm also limits the search to this object's namespace and to one realm name.
 */
package de.meldalio.ei.identity.api.resource.identityprovider.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.identity.api.foundation.IdentityResource;
import de.meldalio.ei.identity.api.resource.realm.model.Realm;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group("icp.ei.meldalio.de")
@Version("v1")
public class IdentityProvider extends IdentityResource
{
	private IdentityProviderSpec spec = new IdentityProviderSpec();
	private IdentityProviderStatus status;





	/**
	 * Lets the base class create a status of the IdentityProviderStatus subtype.
	 */
	@Override
	protected ResourceStatusImpl internalCreateStatus()
	{
		return new IdentityProviderStatus();
	}





	public Collection<Realm> getRealms(ResourceStore store)
	{
		// Unlike getRealm, this passes no namespace to the store.
		return store.getAll(Realm.class, null, null, r -> isSame(r.getSpec().getIdentityProvider()));
	}





	public Realm getRealm(ResourceStore store, String realm)
	{
		Collection<Realm> rs = store.getAll(Realm.class, getNamespace(), null, r -> isSame(r.getSpec().getIdentityProvider()) && r.getSpec().getName().equals(realm));
		// Zero matches returns null and one match returns that Realm. Two or more throw the
		// exception built by Util.throwx; for example, two Realms named main that both reference
		// this provider would throw.
		switch (rs.size())
		{
		case 0:
			return null;
		case 1:
			return rs.iterator().next();
		default:
			throw Util.throwx("#1 realms found with name #2 in IdentityProvider #3", rs.size(), realm, this);
		}
	}










	/**
	 * Sets the value of the {@link #spec} attribute.
	 */
	public void setSpec(final IdentityProviderSpec spec)
	{
		this.spec = spec;
	}





	/**
	 * Sets the value of the {@link #status} attribute.
	 */
	public void setStatus(final IdentityProviderStatus status)
	{
		this.status = status;
	}





	@Override
	public IdentityProviderSpec getSpec()
	{
		return spec;
	}





	@Override
	public IdentityProviderStatus getStatus()
	{
		return status;
	}
}
