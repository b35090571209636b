package de.meldalio.ei.identity.api.resource.role.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.identity.api.resource.realm.model.RealmRef;

public class RoleSpec extends ResourceSpecImpl
{
	/**
	 * Link to the owning Realm, resolved by Role.getRealm.
	 */
	private RealmRef realm;
	/**
	 * No format or uniqueness rule is checked in this class.
	 */
	private String name;





	/**
	 * Sets the value of the {@link #realm} attribute.
	 */
	public void setRealm(final RealmRef realm)
	{
		this.realm = realm;
	}





	/**
	 * Sets the value of the {@link #name} attribute.
	 */
	public void setName(final String name)
	{
		this.name = name;
	}





	/**
	 * Returns the value of the {@link #realm} property.
	 *
	 * @return a {@link RealmRef}
	 */
	public RealmRef getRealm()
	{
		return realm;
	}





	/**
	 * Returns the value of the {@link #name} property.
	 *
	 * @return a {@link String}
	 */
	public String getName()
	{
		return name;
	}
}
