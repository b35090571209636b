/*
 * Desired state of a client scope: a name, its claims, the realm it belongs to and an Assignment
 * value.
 */
package de.meldalio.ei.identity.api.resource.clientscope.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.identity.api.resource.realm.model.RealmRef;

import java.util.ArrayList;
import java.util.List;

public class ClientScopeSpec extends ResourceSpecImpl {
    private String            name;
    /**
     * Starts as an empty list, so reading claims gives no null unless setClaims stores one.
     */
    private List<Claim>       claims = new ArrayList<>();
    private RealmRef          realm;
    /**
     * Null until it is set, so no Assignment is chosen by default.
     */
    private ClientScope.Assignment assignment;

    public void setName(final String name) { this.name = name; }

    public void setClaims(final List<Claim> claims) { this.claims = claims; }

    public void setRealm(final RealmRef realm) { this.realm = realm; }

    public void setAssignment(final ClientScope.Assignment assignment) { this.assignment = assignment; }

    public String getName() { return this.name; }

    public List<Claim> getClaims() { return this.claims; }

    public RealmRef getRealm() { return this.realm; }

    public ClientScope.Assignment getAssignment() { return this.assignment; }
}
