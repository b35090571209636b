/*
 * Status type for Realm that adds nothing to the inherited resource status.
 */
package de.meldalio.ei.file.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class RealmStatus extends ResourceStatusImpl {

}
