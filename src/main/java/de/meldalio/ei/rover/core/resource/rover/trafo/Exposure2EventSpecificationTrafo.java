/*
 * Turns an exposure's event type into an EventSpecification in the rover's namespace, recording
 * the event type and category on the spec. The resource is fetched or created through
 * buildModifiableResource, with the rover passed as both of its rover arguments.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecification;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecificationRef;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecificationSpec;
import de.meldalio.ei.rover.api.resource.rover.model.Exposure;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.core.resource.eventspecification.util.EventSpecificationUtil;

@TrafoSource(value = Rover.class, subResource = "exposures")
@TrafoTarget(EventSpecification.class)
public class Exposure2EventSpecificationTrafo extends AbstractRoverTrafo {

    public Exposure2EventSpecificationTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public EventSpecification transform(Exposure e) {
        try {
            // The name depends only on the event type, so every exposure of that type in the same
            // namespace, from any rover, maps to the same EventSpecification and the last one
            // processed sets its category.
            String name = EventSpecificationUtil.buildEventSpecificationName(e.getEventType());
            EventSpecificationRef esr = new EventSpecificationRef().withNamespace(getRover().getNamespace()).withName(name);
            EventSpecification _es = buildModifiableResource(getStore(), esr, getRover(), getRover());

            EventSpecificationSpec _ess = _es.getSpec();
            _ess.setType(e.getEventType());
            _ess.setCategory(e.getEventCategory());
            return _es;
        } catch (OutdatedSourceException x) {
            throw x;
        } catch (Exception x) {
            // Unlike the other exposure trafos, failure gets no message or event type here;
            // OutdatedSourceException still passes through untouched.
            return failure(getRover(), x);
        }
    }
}
