/*
 * Decides whether an action on a resource class within a namespace is allowed.
 */
package de.meldalio.ei.foundation.resource.store;

public interface ResourceAccessControlHandler {

    boolean hasAccess(Class<? extends Resource> resourceClass, String namespace, String action, ResourceAction resourceAction);
}
