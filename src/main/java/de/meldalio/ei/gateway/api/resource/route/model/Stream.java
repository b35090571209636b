/*
 * Holds a host, port, path and issuer with plain accessors; nothing is validated or normalized.
 */
package de.meldalio.ei.gateway.api.resource.route.model;

/**
 * Common part of Downstream and Upstream.
 */
public class Stream {
    private String host;
    /**
     * A primitive, so an unset port reads as 0 rather than null, unlike ConnectionDetail's Integer
     * port.
     */
    private int port;
    private String path;
    private String issuer;

    public void setHost(final String host) {
        this.host = host;
    }

    public void setPort(final int port) {
        this.port = port;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setIssuer(final String issuer) {
        this.issuer = issuer;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getPath() {
        return path;
    }

    public String getIssuer() {
        return issuer;
    }
}
