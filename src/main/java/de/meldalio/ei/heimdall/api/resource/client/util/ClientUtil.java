/*
 * Helpers that Client delegates to: name derivation through OrganizationUtil and application id
 * lookup through the store.
 */
package de.meldalio.ei.heimdall.api.resource.client.util;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.roof.foundation.FoundationConstants;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.heimdall.api.resource.client.model.Client;
import de.meldalio.ei.organization.api.util.OrganizationUtil;

public class ClientUtil implements FoundationConstants {

    public static String getApplicationName(String applicationName) {
        return OrganizationUtil.getTeamResourceName(applicationName);
    }

    public static String buildApplicationId(ResourceStore store, Client heimdallClient) {
        // Each call is a store lookup of the spec's Application; Client.getHeimdallClient runs it
        // once per stored Client.
        Application application = store.get(heimdallClient.getSpec().getApplication());
        return application.getApplicationId();
    }
}
