/*
 * Desired state of a Gateway: its type, admin and console endpoints with their credentials, OAuth
 * client settings and issuer, circuit breaker settings and a Redis connection. Every field starts
 * as null and is only stored and returned through plain setters and getters.
 */
package de.meldalio.ei.gateway.api.resource.gateway.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class GatewaySpec extends ResourceSpecImpl {

    /**
     * Holds one of the GatewayType constants, or null when the spec omits it.
     */
    private GatewayType type;
    /**
     * Without a Cluster in the store, Gateway uses everything after the first dot as the domain
     * for wormhole server hosts, so a host label must come before the domain.
     */
    private String adminUrl;
    private String adminSecret;
    private String consoleUrl;
    private String clientId;
    private String clientSecret;
    private String issuer;
    /**
     * Stays null until set, so the defaults in CircuitBreaker apply only once an instance is
     * supplied.
     */
    private CircuitBreaker circuitBreaker;
    /**
     * Connection settings of the same ConnectionDetail type that RealmSpec uses for its own redis
     * field.
     */
    private ConnectionDetail redis;

    public void setType(final GatewayType inType) {
        this.type = inType;
    }

    public void setAdminUrl(final String inAdminUrl) {
        this.adminUrl = inAdminUrl;
    }

    public void setAdminSecret(final String inAdminSecret) {
        this.adminSecret = inAdminSecret;
    }

    public void setConsoleUrl(final String inConsoleUrl) {
        this.consoleUrl = inConsoleUrl;
    }

    public void setClientId(final String inClientId) {
        this.clientId = inClientId;
    }

    public void setClientSecret(final String inClientSecret) {
        this.clientSecret = inClientSecret;
    }

    public void setIssuer(final String inIssuer) {
        this.issuer = inIssuer;
    }

    public void setCircuitBreaker(final CircuitBreaker inCircuitBreaker) {
        this.circuitBreaker = inCircuitBreaker;
    }

    public void setRedis(final ConnectionDetail inRedis) {
        this.redis = inRedis;
    }

    public GatewayType getType() {
        return type;
    }

    public String getAdminUrl() {
        return adminUrl;
    }

    public String getAdminSecret() {
        return adminSecret;
    }

    public String getConsoleUrl() {
        return consoleUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getIssuer() {
        return issuer;
    }

    public CircuitBreaker getCircuitBreaker() {
        return circuitBreaker;
    }

    public ConnectionDetail getRedis() {
        return redis;
    }

}
