/*
 * Desired configuration of a Client: its redirect URLs, whether it is public, the Heimdall
 * instance and Application it belongs to, and its client id. It is plain data with paired getters
 * and setters; JsonDeserializer.None tells Jackson to use its default bean deserialization instead
 * of a custom deserializer.
 */
package de.meldalio.ei.heimdall.api.resource.client.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.foundation.resource.store.UncachedResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.heimdall.api.resource.heimdall.model.HeimdallRef;

import java.util.List;

@JsonDeserialize(using = JsonDeserializer.None.class)
@UncachedResource
public class ClientSpec extends ResourceSpecImpl {

    private List<String> redirectUrls;
    /**
     * Primitive, so it reads false when never set.
     */
    private boolean publicClient;
    /**
     * Read by Client.getHeimdall, which passes it to store.get to load the Heimdall.
     */
    private HeimdallRef heimdall;
    /**
     * Read by ClientUtil.buildApplicationId; the application id that client lookups match against
     * comes from this referenced Application.
     */
    private ApplicationRef application;
    private String clientId;

    // ------------------------------------------------------------------------
    // Getters / Setters
    // ------------------------------------------------------------------------

    public void setRedirectUrls(final List<String> redirectUrls) {
        this.redirectUrls = redirectUrls;
    }

    public void setPublicClient(final boolean publicClient) {
        this.publicClient = publicClient;
    }

    public void setHeimdall(final HeimdallRef heimdall) {
        this.heimdall = heimdall;
    }

    public void setApplication(final ApplicationRef application) {
        this.application = application;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public List<String> getRedirectUrls() {
        return redirectUrls;
    }

    public boolean isPublicClient() {
        return publicClient;
    }

    public HeimdallRef getHeimdall() {
        return heimdall;
    }

    public ApplicationRef getApplication() {
        return application;
    }

    public String getClientId() {
        return clientId;
    }
}
