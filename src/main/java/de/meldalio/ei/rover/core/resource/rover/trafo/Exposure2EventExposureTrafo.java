/*
 * Turns one exposure of a rover into an EventExposure in the rover's namespace. The resource is
 * named from the event type and the rover name and is fetched or created through
 * buildModifiableResource. Its spec is filled with the event type, an application reference named
 * after the rover, the zone given to the constructor, approval, visibility, additional publisher
 * ids and scopes.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposureRef;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposureSpec;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.rover.api.resource.rover.model.Exposure;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;

@TrafoSource(value = Rover.class, subResource = "exposures")
@TrafoInfos({
    @TrafoInfo(value = EventType.class),
    @TrafoInfo(value = Zone.class)})
@TrafoTarget(EventExposure.class)
public class Exposure2EventExposureTrafo extends AbstractRoverTrafo {

    public Exposure2EventExposureTrafo(Rover r, Zone z) {
        super(r, z);
    }

    // Returns the built EventExposure; an OutdatedSourceException propagates as is, and other
    // errors go to failure with the event type as the message argument.
    public EventExposure transform(Exposure e) {
        try {
            Rover r = getRover();
            EventExposure _ee = null;

            // Because the name depends only on event type and rover name, two exposures of the
            // same event type in one rover address the same EventExposure.
            String name = SpectreTrafo.buildEventExposureName(e.getEventType(), r.getName());
            EventExposureRef eer = new EventExposureRef().withName(name).withNamespace(r.getNamespace());
            _ee = buildModifiableResource(getStore(), eer, r, r);
            ApplicationRef ar = new ApplicationRef().withName(getRover().getName()).withNamespace(r.getNamespace());

            EventExposureSpec _ees = _ee.getSpec();
            _ees.setEventType(e.getEventType());
            _ees.setApplication(ar);
            // The zone comes from the Zone passed to the constructor, not from the rover's spec.
            _ees.setZone(new ZoneRef().with(getZone()));
            // The strategy combines the autoApproved flag with the explicit approval value.
            _ees.setApproval(ApprovalStrategy.get(e.getAutoApproved(), e.getApproval()));
            _ees.setVisibility(e.getVisibility());
            _ees.setAdditionalPublisherIds(e.getAdditionalPublisherIds());
            _ees.setScopes(e.getScopes());

            return _ee;
        } catch (OutdatedSourceException x) {
            throw x;
        } catch (Exception x) {
            return failure(getRover(), x, "can't transform exposure #1", e.getEventType());
        }
    }
}
