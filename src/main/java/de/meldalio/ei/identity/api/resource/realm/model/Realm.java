package de.meldalio.ei.identity.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.identity.api.foundation.IdentityResource;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProvider;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group("icp.ei.meldalio.de")
@Version("v1")
public class Realm extends IdentityResource
{
	/**
	 * The spec is created up front, so getSpec is non-null on a fresh Realm. The status stays null
	 * until it is set or created.
	 */
	RealmSpec spec = new RealmSpec();
	RealmStatus status;





	/**
	 * Returns the RealmStatus subtype, so a status created through the base class fits getStatus.
	 */
	@Override
	protected ResourceStatusImpl internalCreateStatus()
	{
		return new RealmStatus();
	}





	/**
	 * The key matches the RealmSpec field name identityProvider; keep both in step if either is
	 * renamed. enforce is passed through unchanged.
	 */
	public IdentityProvider getIdentityProvider(ResourceStore store, boolean enforce)
	{
		return get("identityProvider", store, enforce);
	}










	/**
	 * Sets the value of the {@link #spec} attribute.
	 */
	public void setSpec(final RealmSpec spec)
	{
		this.spec = spec;
	}





	/**
	 * Sets the value of the {@link #status} attribute.
	 */
	public void setStatus(final RealmStatus status)
	{
		this.status = status;
	}





	/**
	 * Returns the value of the {@link #spec} property.
	 *
	 * @return a {@link RealmSpec}
	 */
	@Override
	public RealmSpec getSpec()
	{
		return spec;
	}





	/**
	 * Returns the value of the {@link #status} property.
	 *
	 * @return a {@link RealmStatus}
	 */
	@Override
	public RealmStatus getStatus()
	{
		return status;
	}

}
