/*
 * Plain bean: realm points to another resource by reference, while name and password are strings;
 * nothing is validated.
 */
package de.meldalio.ei.metrics.api.resource.tenant.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.metrics.api.resource.realm.model.RealmRef;

/**
 * The tenant's realm reference, its name and its password.
 */
public class TenantSpec extends ResourceSpecImpl {

    private RealmRef realm;
    private String name;
    /**
     * Kept as given; getPassword returns it as stored, with no masking or encoding.
     */
    private String password;

    public RealmRef getRealm() {
        return realm;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setRealm(final RealmRef realm) {
        this.realm = realm;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

}
