/*
 * Maps an EventSpecification onto an EventType in the specification's namespace.
 * buildModifiableResource supplies the EventType to edit, and its spec receives the source's type
 * and category. An outdated source aborts with its own exception; any other error turns into the
 * result of failure.
 */
package de.meldalio.ei.rover.core.resource.eventspecification.trafo;

import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventTypeRef;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventTypeSpec;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecification;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecificationSpec;
import de.meldalio.ei.rover.core.foundation.RoverTrafo;

/**
 * Trafo from EventSpecification to EventType
 */
@TrafoSource(EventSpecification.class)
@TrafoTarget(EventType.class)
public class EventSpecification2EventTypeTrafo extends RoverTrafo {
  /**
   * The trafo
   */
  public EventType transform(EventSpecification es) {
    try {
      EventSpecificationSpec spec = es.getSpec();
      String type = spec.getType();

      // Only the type string and the specification's namespace decide which EventType is
      // addressed; category plays no part in choosing it.
      EventTypeRef _etr = RoverTrafo.buildEventTypeRef(type, es.getNamespace());
      EventType _et = (EventType) buildModifiableResource(getStore(), _etr, es, es);

      EventTypeSpec _ets = _et.getSpec();
      _ets.setType(type);
      _ets.setCategory(spec.getCategory());

      return _et;
    }
    catch (OutdatedSourceException x) {
      // rethrow
      throw x;
    }
    catch (Exception x) {
      // The catch above keeps OutdatedSourceException out of this branch, so only other exceptions
      // become the failure result, cast to EventType.
      return (EventType) failure(es, x);
    }
  }
}
