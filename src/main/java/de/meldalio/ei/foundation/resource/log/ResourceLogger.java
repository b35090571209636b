package de.meldalio.ei.foundation.resource.log;

import de.meldalio.ei.foundation.resource.store.Resource;

/**
 * Logs interesting resources occurences (i.e. creation or updates)
 *
 */
public interface ResourceLogger {

    /**
     * Called with the resource that was created, updated or deleted and which of these happened.
     */
    public void logResource(Resource nr, Action action);

    /**
     * Actions for Resource-Logger
     */
    public enum Action {
        CREATED,
        UPDATED,
        DELETED
    }
}
