/*
 * Status for Tenant: a secret reference, three endpoint URL strings, and deprecated username and
 * password fields. All of them are plain fields with getters and setters that do no checks.
 */
package de.meldalio.ei.metrics.api.resource.tenant.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.k8s.SecretRef;

public class TenantStatus extends ResourceStatusImpl {

    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * setters.
     */
    SecretRef secret;
    String selectUrl;
    String insertUrl;
    String internalSelectUrl;

    /**
     * Username and password are kept as plain strings next to the secret reference.
     */
    @Deprecated
    String username;

    @Deprecated
    String password;

    public SecretRef getSecret() {
        return secret;
    }

    public String getSelectUrl() {
        return selectUrl;
    }

    public String getInsertUrl() {
        return insertUrl;
    }
    
    public String getInternalSelectUrl() {
        return internalSelectUrl;
    }

    @Deprecated
    public String getUsername() {
        return username;
    }

    @Deprecated
    public String getPassword() {
        return password;
    }

    public void setSecret(final SecretRef secret) {
        this.secret = secret;
    }

    public void setSelectUrl(final String selectUrl) {
        this.selectUrl = selectUrl;
    }

    public void setInsertUrl(final String insertUrl) {
        this.insertUrl = insertUrl;
    }

    public void setInternalSelectUrl(final String internalSelectUrl) {
        this.internalSelectUrl = internalSelectUrl;
    }

    @Deprecated
    public void setUsername(final String username) {
        this.username = username;
    }

    @Deprecated
    public void setPassword(final String password) {
        this.password = password;
    }

}
