/*
 * Observed state of a Client, holding only its secret; Client.internalCreateStatus creates this
 * type.
 */
package de.meldalio.ei.heimdall.api.resource.client.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class ClientStatus extends ResourceStatusImpl {

	/**
	 * Package-private, so classes in this package can read it without the accessors.
	 */
	String secret;

	public void setSecret(final String secret) {
		this.secret = secret;
	}

	public String getSecret() {
		return secret;
	}
}
