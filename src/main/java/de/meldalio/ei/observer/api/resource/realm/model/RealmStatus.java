/*
 * Status type for realms, adding nothing to the base status.
 */
package de.meldalio.ei.observer.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class RealmStatus extends ResourceStatusImpl {

}
