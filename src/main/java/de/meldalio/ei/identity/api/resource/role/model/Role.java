/*
 * Custom resource in the icp.ei.meldalio.de/v1 group for a role that belongs to a Realm, holding a
 * RoleSpec and a RoleStatus. getRealm resolves the Realm through the inherited get helper under
 * the key realm. internalCreateStatus lets the base class create a RoleStatus.
 */
package de.meldalio.ei.identity.api.resource.role.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.identity.api.foundation.IdentityResource;
import de.meldalio.ei.identity.api.resource.realm.model.Realm;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group("icp.ei.meldalio.de")
@Version("v1")
public class Role extends IdentityResource
{
	private RoleSpec spec = new RoleSpec();
	private RoleStatus status;





	@Override
	protected ResourceStatusImpl internalCreateStatus()
	{
		return new RoleStatus();
	}





	public Realm getRealm(ResourceStore store, boolean enforce)
	{
		// The enforce flag is passed unchanged to the inherited get.
		return get("realm", store, enforce);
	}





	/**
	 * Sets the value of the {@link #spec} attribute.
	 */
	public void setSpec(final RoleSpec spec)
	{
		this.spec = spec;
	}





	/**
	 * Sets the value of the {@link #status} attribute.
	 */
	public void setStatus(final RoleStatus status)
	{
		this.status = status;
	}





	@Override
	public RoleSpec getSpec()
	{
		return spec;
	}





	@Override
	public RoleStatus getStatus()
	{
		return status;
	}
}
