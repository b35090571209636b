package de.meldalio.ei.spectre.core;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.spectre.core.resource.application.handler.ApplicationHandler;
import de.meldalio.ei.spectre.core.resource.listener.handler.ListenerHandler;

public class SpectreCore {

    /**
     * Register all spectre resource handlers at the given resource store
     */
    public static void registerResourceHandlers(ResourceStore store) {
        // register all resources for spectre here
        store.registerResourceHandlers(Listener.class, new ListenerHandler());
        // Each call creates new handler instances, so handlers are never shared between the stores
        // passed in.
        store.registerResourceHandlers(Application.class, new ApplicationHandler());
    }

}
