/*
 * Status type for Realm that adds nothing to ResourceStatusImpl; Realm.internalCreateStatus
 * creates it.
 */
package de.meldalio.ei.event.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class RealmStatus extends ResourceStatusImpl {}
