package de.meldalio.ei.identity.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProviderRef;

import java.util.HashMap;
import java.util.Map;

/**
 * Desired state of a Realm. Every field except attributes starts as null.
 */
public class RealmSpec extends ResourceSpecImpl
{
	/**
	 * Back link to the owning provider; IdentityProvider.getRealms and getRealm select realms by
	 * it.
	 */
	IdentityProviderRef identityProvider;
	/**
	 * IdentityProvider.getRealm matches this exactly. Two realms with the same name under one
	 * provider in one namespace make that lookup throw.
	 */
	String name;
	String issuer;
	/**
	 * Boxed, so null means unset, as distinct from zero.
	 */
	Long expirationPeriod;
	/**
	 * Both keys are held as plain strings; no format is checked in this class.
	 */
	String privateKey;
	String publicKey;
	String environment;
	/**
	 * Starts as an empty map, but setAttributes can replace it with null. getAttributes hands out
	 * this same map, so edits through it change the spec.
	 */
	Map<String,Object> attributes = new HashMap<>();





	/**
	 * Sets the value of the {@link #identityProvider} attribute.
	 */
	public void setIdentityProvider(final IdentityProviderRef identityProvider)
	{
		this.identityProvider = identityProvider;
	}





	/**
	 * Sets the value of the {@link #name} attribute.
	 */
	public void setName(final String name)
	{
		this.name = name;
	}





	/**
	 * Sets the value of the {@link #issuer} attribute.
	 */
	public void setIssuer(final String issuer)
	{
		this.issuer = issuer;
	}





	/**
	 * Sets the value of the {@link #expirationPeriod} attribute.
	 */
	public void setExpirationPeriod(final Long expirationPeriod)
	{
		this.expirationPeriod = expirationPeriod;
	}





	/**
	 * Sets the value of the {@link #privateKey} attribute.
	 */
	public void setPrivateKey(final String privateKey)
	{
		this.privateKey = privateKey;
	}





	/**
	 * Sets the value of the {@link #publicKey} attribute.
	 */
	public void setPublicKey(final String publicKey)
	{
		this.publicKey = publicKey;
	}





	/**
	 * Sets the value of the {@link #environment} attribute.
	 */
	public void setEnvironment(final String environment)
	{
		this.environment = environment;
	}





	/**
	 * Sets the value of the {@link #attributes} attribute.
	 */
	public void setAttributes(final Map<String, Object> attributes)
	{
		this.attributes = attributes;
	}





	/**
	 * Returns the value of the {@link #identityProvider} property.
	 *
	 * @return an {@link IdentityProviderRef}
	 */
	public IdentityProviderRef getIdentityProvider()
	{
		return identityProvider;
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





	/**
	 * Returns the value of the {@link #issuer} property.
	 *
	 * @return a {@link String}
	 */
	public String getIssuer()
	{
		return issuer;
	}





	/**
	 * Returns the value of the {@link #expirationPeriod} property.
	 *
	 * @return a {@link Long}
	 */
	public Long getExpirationPeriod()
	{
		return expirationPeriod;
	}





	/**
	 * Returns the value of the {@link #privateKey} property.
	 *
	 * @return a {@link String}
	 */
	public String getPrivateKey()
	{
		return privateKey;
	}





	/**
	 * Returns the value of the {@link #publicKey} property.
	 *
	 * @return a {@link String}
	 */
	public String getPublicKey()
	{
		return publicKey;
	}





	/**
	 * Returns the value of the {@link #environment} property.
	 *
	 * @return a {@link String}
	 */
	public String getEnvironment()
	{
		return environment;
	}





	/**
	 * Returns the value of the {@link #attributes} property.
	 *
	 * @return a Map(String, Object)
	 */
	public Map<String, Object> getAttributes()
	{
		return attributes;
	}
}
