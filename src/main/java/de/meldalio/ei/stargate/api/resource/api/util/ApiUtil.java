/*
 * Treats an Api as used when at least one subscription or exposure exists for its base path;
 * exposures are only queried when no subscription is found.
 */
package de.meldalio.ei.stargate.api.resource.api.util;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.stargate.api.resource.api.model.Api;

public class ApiUtil {

    public static boolean isApiUsed(final ResourceStore store, final Api a) {
        return !a.getSubscriptions(store).isEmpty() || !a.getExposures(store).isEmpty();
    }

}
