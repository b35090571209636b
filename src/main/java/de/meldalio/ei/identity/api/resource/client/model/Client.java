/*
 * Client resource in the identity API group, version v1, holding a ClientSpec and an optional
 * ClientStatus. Its secret comes from the spec first and from the status as a fallback.
 * ensureSecret turns a missing secret into an exception, and the realm is resolved through the
 * store.
 */
package de.meldalio.ei.identity.api.resource.client.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.identity.api.foundation.IdentityResource;
import de.meldalio.ei.identity.api.resource.realm.model.Realm;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group("icp.ei.meldalio.de")
@Version("v1")
public class Client extends IdentityResource {
    /**
     * The spec starts non-null; the status stays null until it is set or created through
     * internalCreateStatus.
     */
    private ClientSpec   spec = new ClientSpec();
    private ClientStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() { return new ClientStatus(); }

    @JsonIgnore
    public String getSecret() {
        // With a spec secret that StringUtil counts as empty and a status secret "s", the method
        // returns "s". With no status, it returns the empty spec value.
        String secret = spec.getSecret();

        if (StringUtil.isEmpty(secret) && status != null) secret = status.getSecret();

        return secret;
    }

    public String ensureSecret() {
        String secret = getSecret();

        // Callers that need a secret get an exception naming this client instead of an empty
        // value.
        if (StringUtil.isEmpty(secret)) throw Util.throwx("Client #1 has not secret", this);

        return secret;
    }

    /**
     * Resolves the "realm" property through the store; enforce is passed on to the base lookup.
     */
    public Realm getRealm(ResourceStore store, boolean enforce) { return (Realm) get("realm", store, enforce); }

    public void setSpec(final ClientSpec spec) { this.spec = spec; }

    public void setStatus(final ClientStatus status) { this.status = status; }

    @Override
    public ClientSpec getSpec() { return this.spec; }

    @Override
    public ClientStatus getStatus() { return this.status; }
}
