/*
 * Reference type whose target type is fixed to Realm.
 */
package de.meldalio.ei.permission.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RealmRef extends ResourceRef {
  public RealmRef() {
    super(Realm.class);
  }
}
