/*
 * Plain bean for one API key kept in a Security section. It holds a name, a secret and two dates,
 * all as strings, with getters and setters and no checks.
 */
package de.meldalio.ei.application.api.resource.application.model;

public class ApiKey
{

    private String name;
    private String secret;
    /**
     * Both dates are stored as raw strings with no format check or conversion here, so a caller
     * that wants to compare them as dates has to parse them.
     */
    private String expirationDate;
    private String creationDate;
    
    public String getName() {
        return name;
    }

    public String getSecret() {
        return secret;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSecret(final String secret) {
        this.secret = secret;
    }

    public void setExpirationDate(final String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setCreationDate(final String creationDate) {
        this.creationDate = creationDate;
    }

}
