/*
 * Holds a datasource's settings as five plain strings: type, name, and basic-auth user, password
 * and URL. The setters copy values through unchanged and check nothing, so null and empty strings
 * are stored as given.
 */
package de.meldalio.ei.observer.api.resource.datasource.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class DatasourceSpec extends ResourceSpecImpl {

    private String type;
    private String name;
    private String basicAuthUser;
    /**
     * The basic-auth password is held here as a plain string.
     */
    private String basicAuthPassword;
    private String basicAuthUrl;


    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getBasicAuthUser() {
        return basicAuthUser;
    }

    public String getBasicAuthPassword() {
        return basicAuthPassword;
    }

    public String getBasicAuthUrl() {
        return basicAuthUrl;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setBasicAuthUser(final String basicAuthUser) {
        this.basicAuthUser = basicAuthUser;
    }

    public void setBasicAuthPassword(final String basicAuthPassword) {
        this.basicAuthPassword = basicAuthPassword;
    }

    public void setBasicAuthUrl(final String basicAuthUrl) {
        this.basicAuthUrl = basicAuthUrl;
    }

}
