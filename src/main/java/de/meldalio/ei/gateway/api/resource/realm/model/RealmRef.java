/*
 * Typed reference whose constructor binds the ResourceRef to Realm.
 */
package de.meldalio.ei.gateway.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RealmRef extends ResourceRef {

    public RealmRef() {
        super(Realm.class);
    }
}
