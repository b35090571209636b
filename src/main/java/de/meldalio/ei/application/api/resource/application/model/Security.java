/*
 * Security section of an ApplicationSpec, made of a salt string and the list of ApiKey entries.
 */
package de.meldalio.ei.application.api.resource.application.model;

import java.util.List;

public class Security
{

    private String salt;
    /**
     * Null until set, and the setter keeps the reference to the list it is given.
     */
    private List<ApiKey> apiKeys;
    
    public String getSalt() {
        return salt;
    }

    public List<ApiKey> getApiKeys() {
        return apiKeys;
    }

    public void setSalt( final String salt )
    {
        this.salt = salt;
    }

    public void setApiKeys( final List<ApiKey> apiKeys )
    {
        this.apiKeys = apiKeys;
    }
    
}
