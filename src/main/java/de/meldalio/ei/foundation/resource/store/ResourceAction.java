/*
 * Operations on stored resources, as passed to the access control handler for checking.
 */
package de.meldalio.ei.foundation.resource.store;

public enum ResourceAction {

    create,

    update,

    updateStatus,

    get,

    list,

    watch,

    delete,

    trigger
}
