/*
 * Desired state of a client: its realm, the roles and client scopes it references, a clientId and
 * an optional secret.
 */
package de.meldalio.ei.identity.api.resource.client.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.identity.api.resource.clientscope.model.ClientScopeRef;
import de.meldalio.ei.identity.api.resource.realm.model.RealmRef;
import de.meldalio.ei.identity.api.resource.role.model.RoleRef;

import java.util.List;

public class ClientSpec extends ResourceSpecImpl {
    private RealmRef           realm;
    /**
     * Unlike the claims list in ClientScopeSpec, the roles and scopes lists have no initial value
     * and stay null until they are set.
     */
    private List<RoleRef>      roles;
    private List<ClientScopeRef> scopes;
    private String             clientId;
    /**
     * A secret set here takes precedence over the ClientStatus secret in Client.getSecret.
     */
    private String             secret;

    public void setRealm(final RealmRef realm) { this.realm = realm; }

    public void setRoles(final List<RoleRef> roles) { this.roles = roles; }

    public void setScopes(final List<ClientScopeRef> scopes) { this.scopes = scopes; }

    public void setClientId(final String clientId) { this.clientId = clientId; }

    public void setSecret(final String secret) { this.secret = secret; }

    public RealmRef getRealm() { return this.realm; }

    public List<RoleRef> getRoles() { return this.roles; }

    public List<ClientScopeRef> getScopes() { return this.scopes; }

    public String getClientId() { return this.clientId; }

    public String getSecret() { return this.secret; }
}
