/*
 * Models a security block made of OAuth2 settings, an optional API-key flag and basic-auth
 * settings, with one helper that reports whether a basic-auth block was given.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Security
{
    private Oauth2 oauth2;
    /**
     * This is a boxed Boolean, so an absent value stays null and is distinct from an explicit
     * false.
     */
    private Boolean supportApiKey;
   
    @JsonProperty(value = "basicAuth")
    private BasicAuth basicAuth;

    /* only returns true if [basicAuth] is present in json, regardless of its content. */
    @JsonIgnore
    public boolean checkIfBasicAuth()
    {
    	return basicAuth != null ? true : false;
    }
    
    public Oauth2 getOauth2()
    {
        return this.oauth2;
    }
   
    public Boolean getSupportApiKey()
    {
        return this.supportApiKey;
    }
 
    public BasicAuth getBasicAuth()
    {
    	return this.basicAuth;
    }

    public void setOauth2(final Oauth2 oauth2)
    {
        this.oauth2 = oauth2;
    }
	
    public void setSupportApiKey(final Boolean supportApiKey)
    {
        this.supportApiKey = supportApiKey;
    }
    
    @JsonProperty(value = "basicAuth")
    public void setBasicAuth(BasicAuth basicAuth)
    {
    	this.basicAuth = basicAuth;
    }
}
