/*
 * Bean with three string fields and matching getters and setters; nothing is checked, so any of
 * them may be null or empty.
 */
package de.meldalio.ei.gateway.api.resource.routelistener.model;

/**
 * Client credentials and issuer the gateway uses for a RouteListener.
 */
public class GatewayClient {

    private String id;

    /**
     * getSecret returns it exactly as stored, with no masking or encoding.
     */
    private String secret;

    private String issuer;

    public String getId() {
        return id;
    }

    public String getSecret() {
        return secret;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

}
