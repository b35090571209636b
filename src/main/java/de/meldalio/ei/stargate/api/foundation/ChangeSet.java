/*
 * Narrows the foundation resource change set to ResourceImpl types and adds shortcuts for
 * registering initial resources. Each shortcut wraps the resource in a SourceLabel and passes null
 * as the last argument of the base addInitial.
 */
package de.meldalio.ei.stargate.api.foundation;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceChangeSet;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.SourceLabel;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public class ChangeSet<R extends ResourceImpl> extends ResourceChangeSet<R>  {


  public ChangeSet(ResourceStore store, Class<? extends Resource> resourceClass) {

    super(store, resourceClass);

  }

  /**
   * Registers r as an initial entry under the given namespace, labelled by its own SourceLabel.
   */
  public void addInitial(String namespace, Resource r) {

    super.addInitial(namespace, new SourceLabel(r), null);
  }


  /**
   * Same as the namespaced variant but passes a null namespace.
   */
  public void addInitial(Resource r) {

    super.addInitial(null, new SourceLabel(r), null);
  }


}
