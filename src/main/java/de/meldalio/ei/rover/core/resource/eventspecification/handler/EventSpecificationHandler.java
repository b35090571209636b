/*
 * Keeps a generated EventType in step with each EventSpecification. On update it runs
 * EventSpecification2EventTypeTrafo against the handler's store and records a reference to the
 * resulting EventType in the specification's status; deletion does nothing here. Every
 * specification counts as protected when the store's Environment is protected.
 */
package de.meldalio.ei.rover.core.resource.eventspecification.handler;

import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventTypeRef;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecification;
import de.meldalio.ei.rover.core.foundation.RoverResourceHandler;
import de.meldalio.ei.rover.core.resource.eventspecification.trafo.EventSpecification2EventTypeTrafo;

/**
 * Rover EventSpecification handler
 */
@ResourceUsages({
  @ResourceUsage(value = EventSpecification.class, type = ResourceUsageType.handle),
  @ResourceUsage(value = EventType.class, type = ResourceUsageType.manage)
})
@Trafo(EventSpecification2EventTypeTrafo.class)
public class EventSpecificationHandler extends RoverResourceHandler<EventSpecification> {
  /**
   * Creates a new EventSpecificationHandler.
   */
  public EventSpecificationHandler() {
    // do not log specification
    getLogExcludedProperties().add("spec.specification");
    // The description is kept out of logs as well, matched by its property path under spec.
    getLogExcludedProperties().add("spec.description");
  }

  @Override
  protected Boolean isProtected(EventSpecification es) {
    Environment e = Environment.get(getStore(), false);
    // Returns true only when an Environment exists in the store and is protected; in every other
    // case null, not false, comes back.
    if (e != null && e.isProtected()) return true;
    return null;
  }

  @Override
  protected void internalResourceUpdated(EventSpecification es) {
    try {
      // The trafo reads the store through getStore(), so withStore has to bind it before transform
      // runs.
      EventSpecification2EventTypeTrafo es2et = (EventSpecification2EventTypeTrafo) new EventSpecification2EventTypeTrafo().withStore(getStore());
      EventType et = apply(es.getStatus(), () -> es2et.transform(es));
      // The status keeps only an EventTypeRef built from the EventType that apply hands back, not
      // the EventType itself.
      es.getStatus().setEventType((EventTypeRef) new EventTypeRef().with(et));
    }
    catch (Exception e) {
      throw e;
    }
  }

  @Override
  protected void internalResourceDeleted(EventSpecification es) {
    // no actions necessary
  }
}
