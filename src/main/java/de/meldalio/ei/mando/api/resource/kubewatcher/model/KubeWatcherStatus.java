/*
 * Adds one accessToken string to the common ResourceStatusImpl fields, separate from the token in
 * KubeWatcherSpec; it starts null and has only plain accessors.
 */
package de.meldalio.ei.mando.api.resource.kubewatcher.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class KubeWatcherStatus extends ResourceStatusImpl
{

	private String accessToken;


	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}


	public String getAccessToken()
	{
		return accessToken;
	}

}
