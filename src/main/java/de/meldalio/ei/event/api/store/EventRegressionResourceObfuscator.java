/*
 * Returns each resource it is given as the same object, changing it in place. EventSubscription
 * instances get their status set to null, and every other type passes through unchanged.
 */
package de.meldalio.ei.event.api.store;

import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;

public class EventRegressionResourceObfuscator extends ResourceObfuscatorImpl {

  @Override
  public Resource obfuscateResource(Resource r) {

    if (r instanceof EventSubscription) {
      obfuscate((EventSubscription) r);
    }
    return r;
  }

  private void obfuscate(EventSubscription e) {
    e.setStatus(null);
  }
}
