/*
 * A status holding the admin and operator tokens plus namespaceCreated, all plain strings with
 * Lombok accessors.
 */
package de.meldalio.ei.kubext.api.resource.namespace.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

@lombok.Getter @lombok.Setter
public class NamespaceStatus extends ResourceStatusImpl
{
    private String adminToken;
    private String operatorToken;
    private String namespaceCreated;
}
