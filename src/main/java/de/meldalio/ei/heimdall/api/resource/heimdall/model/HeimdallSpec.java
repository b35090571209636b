/*
 * Connection settings for a Heimdall instance: its type, an admin endpoint with client id,
 * username and password, a console URL and a realm name. It is pure data with paired getters and
 * setters so Jackson can bind it with its default bean deserializer, as JsonDeserializer.None
 * requests; every field stays null until its setter runs.
 */
package de.meldalio.ei.heimdall.api.resource.heimdall.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.UncachedResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

@JsonDeserialize(using = JsonDeserializer.None.class)
@UncachedResource
public class HeimdallSpec extends ResourceSpecImpl {

    /**
     * Free-form string; nothing in this class restricts its values.
     */
    private String type;
    private String adminUrl;
    private String adminClientId;
    private String adminUsername;
    private String adminPassword;
    private String consoleUrl;
    /**
     * A plain name here, whereas HeimdallStatus holds the realm as a RealmRef.
     */
    private String realm;

    // ------------------------------------------------------------------------
    // Getters / Setters
    // ------------------------------------------------------------------------

    public void setType(final String type) {
        this.type = type;
    }

    public void setAdminUrl(final String adminUrl) {
        this.adminUrl = adminUrl;
    }

    public void setAdminClientId(final String adminClientId) {
        this.adminClientId = adminClientId;
    }

    public void setAdminUsername(final String adminUsername) {
        this.adminUsername = adminUsername;
    }

    public void setAdminPassword(final String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public void setConsoleUrl(final String consoleUrl) {
        this.consoleUrl = consoleUrl;
    }

    public void setRealm(final String realm) {
        this.realm = realm;
    }

    public String getType() {
        return type;
    }

    public String getAdminUrl() {
        return adminUrl;
    }

    public String getAdminClientId() {
        return adminClientId;
    }

    public String getAdminUsername() {
        return adminUsername;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public String getConsoleUrl() {
        return consoleUrl;
    }

    public String getRealm() {
        return realm;
    }
}
