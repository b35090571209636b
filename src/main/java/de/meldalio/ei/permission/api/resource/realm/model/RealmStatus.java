/*
 * Status type for Realm, adding nothing to the inherited status fields.
 */
package de.meldalio.ei.permission.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class RealmStatus extends ResourceStatusImpl {
}
