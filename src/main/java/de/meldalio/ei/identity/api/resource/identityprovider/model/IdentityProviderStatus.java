package de.meldalio.ei.identity.api.resource.identityprovider.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

/**
 * Status type returned by IdentityProvider.internalCreateStatus.
 */
public class IdentityProviderStatus extends ResourceStatusImpl
{
	/**
	 * Null until setIdp is called; this class never fills it itself.
	 */
	private String idp;





	/**
	 * Sets the value of the {@link #idp} attribute.
	 */
	public void setIdp(final String idp)
	{
		this.idp = idp;
	}





	/**
	 * Returns the value of the {@link #idp} property.
	 *
	 * @return a String
	 */
	public String getIdp()
	{
		return idp;
	}
}
