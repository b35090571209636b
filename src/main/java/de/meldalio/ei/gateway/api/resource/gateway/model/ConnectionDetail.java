package de.meldalio.ei.gateway.api.resource.gateway.model;

/**
 * Connection to a backing service such as redis. Every field is null unless set.
 */
public class ConnectionDetail {

    private String host;
    private Integer port;
    private String password;

    public void setHost(final String inHost) {
        this.host = inHost;
    }

    public void setPort(final Integer inPort) {
        this.port = inPort;
    }

    public void setPassword(final String inPassword) {
        this.password = inPassword;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }
}
