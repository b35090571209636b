package de.meldalio.ei.identity.api.resource.role.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

/**
 * Status type returned by Role.internalCreateStatus.
 */
public class RoleStatus extends ResourceStatusImpl
{
	/**
	 * Null until setGateway is called; this class never fills it itself.
	 */
	private String gateway;





	/**
	 * Sets the value of the {@link #gateway} attribute.
	 */
	public void setGateway(final String gateway)
	{
		this.gateway = gateway;
	}





	/**
	 * Returns the value of the {@link #gateway} property.
	 *
	 * @return a {@link String}
	 */
	public String getGateway()
	{
		return gateway;
	}
}
