/*
 * Holds security settings for an upstream, which currently consist only of an optional basic-auth
 * configuration. `isBasicAuth` reports whether that configuration is present. Jackson binds the
 * "basicAuth" property explicitly, and `@JsonIgnore` keeps the derived flag out of the JSON.
 */
package de.meldalio.ei.gateway.api.resource.route.model.security;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Security {

    @JsonProperty("basicAuth")
    private BasicAuthConfig basicAuth;

    @JsonIgnore
    public boolean isBasicAuth() {
        return basicAuth != null;
    }

    @JsonProperty("basicAuth")
    public void setBasicAuth(final BasicAuthConfig basicAuth) {
        this.basicAuth = basicAuth;
    }

    public BasicAuthConfig getBasicAuth() {
        return basicAuth;
    }

    /**
     * The no-argument constructor lets Jackson instantiate the class before calling the setter;
     * the second constructor builds a filled instance directly.
     */
    public Security() {}

    public Security(final BasicAuthConfig basicAuth) {
        this.basicAuth = basicAuth;
    }
}
