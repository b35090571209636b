/*
 * Reference that binds ResourceRef to the Client resource class.
 */
package de.meldalio.ei.identity.api.resource.client.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ClientRef extends ResourceRef {
    public ClientRef() { super(Client.class); }
}
