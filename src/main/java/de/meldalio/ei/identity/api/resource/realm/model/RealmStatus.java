/*
 * Status of a Realm resource that adds a console URL to the fields inherited from
 * ResourceStatusImpl.
 */
package de.meldalio.ei.identity.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class RealmStatus extends ResourceStatusImpl
{
	String consoleUrl;





	public String getConsoleUrl()
	{
		return consoleUrl;
	}





	public void setConsoleUrl(final String consoleUrl)
	{
		this.consoleUrl = consoleUrl;
	}
}
