package de.meldalio.ei.rover.core.resource.eventspecification.util;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.core.foundation.HorizonTrafo;

/**
 * Stateless static helpers for event specifications.
 */
public class EventSpecificationUtil {
  /**
   * Builds a valid EventSpecification-name from given properties
   * @param type - type of eventSpecification
   * @return String
   */
  public static String buildEventSpecificationName(String type){
    return HorizonTrafo.buildEventNameFromEventType(type);
  }

  /**
   * Returns whether an event type is currently used or not
   *
   * @param store - given store
   * @param et - given eventType
   * @return boolean
   */
  public static boolean isEventTypeUsed(ResourceStore store, EventType et) {
    // An event type counts as used when it has at least one subscription or exposure; exposures
    // are queried only when there are no subscriptions.
    return
      !et.getSubscriptions(store).isEmpty()
        ||
      !et.getExposures(store).isEmpty()
    ;
  }
}
