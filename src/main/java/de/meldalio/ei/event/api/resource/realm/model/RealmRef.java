package de.meldalio.ei.event.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/** Produces a ref of {@link Realm} type for realm of existent resource. */
public class RealmRef extends ResourceRef {

  /**
   * Fixes the target type of this ref to Realm.
   */
  public RealmRef() {
    super(Realm.class);
  }
}
