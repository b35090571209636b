/*
 * Describes the client-facing side of a route. It holds the host, path and port fields inherited
 * from Stream, filled by `with`, plus the allowed HTTP method names and several switches for
 * authorization, request and response buffering, host preservation and API key support. Instances
 * are created by `RouteSpec.addDownstream` and then filled through the setters.
 */
package de.meldalio.ei.gateway.api.resource.route.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Downstream extends Stream {
    /**
     * Starts as an empty list; `setMethods` replaces the list wholesale and accepts null.
     */
    private List<String> methods = new ArrayList<>();
    private boolean disableAuthorization;
    private boolean disableRequestBuffering;
    private boolean disableResponseBuffering;
    /**
     * `preserveHost` and `supportApiKey` are boxed so an unset value (null) stays distinct from an
     * explicit false, unlike the primitive flags above, which default to false.
     */
    private Boolean preserveHost;
    private Boolean supportApiKey;

    public Downstream with(URL url) {
        setHost(url.getHost());
        setPath(url.getPath());
        setPort(url.getPort());
        return this;
    }

    public void setMethods(final List<String> methods) { this.methods = methods; }

    public void setDisableAuthorization(final boolean disableAuthorization) {
        this.disableAuthorization = disableAuthorization;
    }

    public void setDisableRequestBuffering(final boolean disableRequestBuffering) {
        this.disableRequestBuffering = disableRequestBuffering;
    }

    public void setDisableResponseBuffering(final boolean disableResponseBuffering) {
        this.disableResponseBuffering = disableResponseBuffering;
    }

    public void setPreserveHost(final Boolean preserveHost) { this.preserveHost = preserveHost; }

    public void setSupportApiKey(final Boolean supportApiKey) { this.supportApiKey = supportApiKey; }

    public List<String> getMethods() { return methods; }

    public boolean isDisableAuthorization() { return disableAuthorization; }

    public boolean isDisableRequestBuffering() { return disableRequestBuffering; }

    public boolean isDisableResponseBuffering() { return disableResponseBuffering; }

    public Boolean getPreserveHost() { return preserveHost; }

    public Boolean getSupportApiKey() { return supportApiKey; }
}
