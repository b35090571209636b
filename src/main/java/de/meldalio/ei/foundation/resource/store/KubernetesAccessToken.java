/*
 * A plain bean holding a master URL, a token, a CA certificate and a string scope map, read and
 * written through getters and setters.
 */
package de.meldalio.ei.foundation.resource.store;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.HashMap;
import java.util.Map;

/**
 * JsonDeserializer.None makes Jackson use its default bean deserialization for this class rather
 * than any custom deserializer.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class KubernetesAccessToken
{
	private String masterUrl;
	private String token;
	private String caCertificate;
	/**
	 * Starts as an empty map, so getScope returns null only after setScope(null).
	 */
	private Map<String, String> scope = new HashMap<>();

	public String getMasterUrl()
	{
		return masterUrl;
	}

	public String getToken()
	{
		return token;
	}

	public String getCaCertificate()
	{
		return caCertificate;
	}

	public Map<String, String> getScope() {
		return scope;
	}

	public void setMasterUrl(final String masterUrl) {
		this.masterUrl = masterUrl;
	}

	public void setToken(final String token) {
		this.token = token;
	}

	public void setCaCertificate(final String caCertificate) {
		this.caCertificate = caCertificate;
	}

	public void setScope(final Map<String, String> scope) {
		this.scope = scope;
	}
}
