/*
 * Typed reference that points to a Realm resource.
 */
package de.meldalio.ei.metrics.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RealmRef extends ResourceRef {
    
    public RealmRef() {
        super(Realm.class);
    }

}
