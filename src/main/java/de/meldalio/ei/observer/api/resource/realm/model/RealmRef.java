package de.meldalio.ei.observer.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * Reference to a Realm.
 */
public class RealmRef extends ResourceRef {

    public RealmRef() {
        // Binds the reference to the Realm kind, so it only resolves realms.
        super(Realm.class);
    }
}
