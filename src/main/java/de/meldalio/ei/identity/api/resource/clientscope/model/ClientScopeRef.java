/*
 * Reference that binds ResourceRef to the ClientScope resource class.
 */
package de.meldalio.ei.identity.api.resource.clientscope.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ClientScopeRef extends ResourceRef {
    public ClientScopeRef() { super(ClientScope.class); }
}
