/*
 * ClientScope resource in the identity API group, version v1, pairing a ClientScopeSpec with an
 * optional ClientScopeStatus. Its realm is resolved from the "realm" property through the store.
 * It also declares the Assignment values that the spec uses.
 */
package de.meldalio.ei.identity.api.resource.clientscope.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.identity.api.foundation.IdentityResource;
import de.meldalio.ei.identity.api.resource.realm.model.Realm;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group("icp.ei.meldalio.de")
@Version("v1")
public class ClientScope extends IdentityResource {
    /**
     * The spec starts non-null, while the status stays null until it is set or created through
     * internalCreateStatus.
     */
    private ClientScopeSpec   spec = new ClientScopeSpec();
    private ClientScopeStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() { return new ClientScopeStatus(); }

    public Realm getRealm(ResourceStore store, boolean enforce) { return (Realm) get("realm", store, enforce); }

    public void setSpec(final ClientScopeSpec spec) { this.spec = spec; }

    public void setStatus(final ClientScopeStatus status) { this.status = status; }

    @Override
    public ClientScopeSpec getSpec() { return this.spec; }

    @Override
    public ClientScopeStatus getStatus() { return this.status; }

    /**
     * Value held in ClientScopeSpec.assignment; the meaning of each constant is not set down here.
     */
    public enum Assignment {
        NONE,
        OPTIONAL,
        DEFAULT
    }
}
