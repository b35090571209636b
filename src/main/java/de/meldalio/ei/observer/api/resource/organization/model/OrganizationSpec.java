/*
 * Spec of an organization: a realm reference, a name and a list of member users.
 */
package de.meldalio.ei.observer.api.resource.organization.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.observer.api.resource.realm.model.RealmRef;

import java.util.ArrayList;
import java.util.List;

public class OrganizationSpec extends ResourceSpecImpl {

    private RealmRef realm;
    private String name;
    /**
     * Starts as an empty list, so readers get no null unless setMembers is given null.
     */
    private List<User> members = new ArrayList<>();

    public RealmRef getRealm() { return realm; }
    public String getName() { return name; }
    /**
     * Returns the stored list itself, so changes to it change this spec.
     */
    public List<User> getMembers() { return members; }

    public void setRealm(final RealmRef realm) { this.realm = realm; }
    public void setName(final String name) { this.name = name; }
    public void setMembers(final List<User> members) { this.members = members; }
}
