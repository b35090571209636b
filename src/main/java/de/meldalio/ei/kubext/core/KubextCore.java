/*
 * Binds the Namespace and Service resource classes to their handlers in a given resource store, so
 * that store sends those resources to this module's handlers.
 */
package de.meldalio.ei.kubext.core;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.kubext.api.resource.namespace.model.Namespace;
import de.meldalio.ei.kubext.api.resource.service.model.Service;
import de.meldalio.ei.kubext.core.resource.namespace.handler.NamespaceHandler;
import de.meldalio.ei.kubext.core.resource.service.handler.ServiceHandler;

public class KubextCore {

    /**
     * Register the namespace and service resource handlers.
     * @param store The store to use.
     */
    public static void registerResourceHandlers(final ResourceStore store) {
        // Each call makes a new handler instance for each of the two resource classes.
        store.registerResourceHandlers(Namespace.class, new NamespaceHandler());
        store.registerResourceHandlers(Service.class, new ServiceHandler());
    }
}
