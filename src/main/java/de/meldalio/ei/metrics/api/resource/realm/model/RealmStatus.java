/*
 * Status type for Realm, with no fields beyond those it inherits.
 */
package de.meldalio.ei.metrics.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class RealmStatus extends ResourceStatusImpl {

}
