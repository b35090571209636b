/*
 * Authentication settings of a rover spec: a list of redirect URLs and a publicClient flag.
 * publicClient is a Boolean, so null means unset rather than false.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import java.util.List;

public class Authentication {

    private List<String> redirectUrls;
    private Boolean publicClient;

    public List<String> getRedirectUrls() {
        return redirectUrls;
    }

    public Boolean getPublicClient() {
        return publicClient;
    }

    public void setRedirectUrls(final List<String> redirectUrls) {
        this.redirectUrls = redirectUrls;
    }

    public void setPublicClient(final Boolean publicClient) {
        this.publicClient = publicClient;
    }
}
