/*
 * Turns an exposure's event type into an EventType resource in the rover's namespace. It attaches
 * labels derived from that namespace and sets the type and category on the spec. The resource is
 * fetched or created through buildModifiableResource.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventTypeRef;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventTypeSpec;
import de.meldalio.ei.rover.api.resource.rover.model.Exposure;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;

@TrafoSource(value = Rover.class, subResource = "exposures")
@TrafoTarget(EventType.class)
public class Exposure2EventTypeTrafo extends AbstractRoverTrafo {

    public Exposure2EventTypeTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public EventType transform(Exposure e) {
        try {
            // The name is derived from the event type alone, so exposures of the same event type
            // within one namespace share one EventType.
            String name = SpectreTrafo.buildEventNameFromEventType(e.getEventType());
            EventTypeRef etr = new EventTypeRef().withNamespace(getRover().getNamespace()).withName(name);
            EventType _et = buildModifiableResource(getStore(), etr, getRover(), getRover());

            // Labels come from the resource's namespace, and an error raised there is handled by
            // the generic catch below like any other failure.
            addLabels(_et);

            EventTypeSpec _ets = _et.getSpec();
            _ets.setType(e.getEventType());
            _ets.setCategory(e.getEventCategory());
            return _et;
        } catch (OutdatedSourceException x) {
            throw x;
        } catch (Exception x) {
            return failure(getRover(), x);
        }
    }
}
