package de.meldalio.ei.identity.api.resource.identityprovider.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class IdentityProviderSpec extends ResourceSpecImpl
{
	/**
	 * Base of the issuer URL built for gateway clients.
	 */
	private String adminUrl;
	private String adminPassword;





	/**
	 * Sets the value of the {@link #adminUrl} attribute.
	 */
	public void setAdminUrl(final String adminUrl)
	{
		this.adminUrl = adminUrl;
	}





	/**
	 * Sets the value of the {@link #adminPassword} attribute.
	 */
	public void setAdminPassword(final String adminPassword)
	{
		this.adminPassword = adminPassword;
	}





	/**
	 * Returns the value of the {@link #adminUrl} property.
	 *
	 * @return a {@link String}
	 */
	public String getAdminUrl()
	{
		return adminUrl;
	}





	/**
	 * Returns the value of the {@link #adminPassword} property.
	 *
	 * @return a {@link String}
	 */
	public String getAdminPassword()
	{
		return adminPassword;
	}
}
