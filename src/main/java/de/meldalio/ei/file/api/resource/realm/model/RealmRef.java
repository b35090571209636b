/*
 * A ResourceRef whose target type is always Realm.
 */
package de.meldalio.ei.file.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RealmRef extends ResourceRef {

	public RealmRef() {
		super(Realm.class);
	}

}
