/*
 * Turns one file subscription entry of a Rover into a FileSubscription resource in the rover's
 * namespace. The resource is fetched or created through buildModifiableResource, and its spec is
 * then filled from the entry, the rover and the rover's zone. Errors other than
 * OutdatedSourceException go to failure together with the entry's base path.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.cloudwalker.api.resource.filesubscription.model.FileSubscription;
import de.meldalio.ei.cloudwalker.api.resource.filesubscription.model.FileSubscriptionRef;
import de.meldalio.ei.cloudwalker.api.resource.filesubscription.model.FileSubscriptionSpec;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.api.resource.rover.model.Subscription;

@TrafoSource(value = Rover.class, subResource = "subscriptions")
@TrafoInfos({ @TrafoInfo(Team.class), @TrafoInfo(Zone.class) })
@TrafoTarget(FileSubscription.class)
public class Subscription2FileSubscriptionTrafo extends AbstractRoverTrafo {

    public Subscription2FileSubscriptionTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public FileSubscription transform(Subscription s) {
        try {
            Rover r = getRover();
            // For example, file type invoice on rover billing gives invoice--billing. Two entries
            // with the same file type map to the same resource.
            String name = s.getFileType() + "--" + r.getName();
            String namespace = r.getNamespace();
            FileSubscriptionRef asr = new FileSubscriptionRef().withName(name).withNamespace(namespace);
            FileSubscription _ms = buildModifiableResource(getStore(), asr, r, r);
            FileSubscriptionSpec _mss = _ms.getSpec();

            _mss.setApplication(new ApplicationRef().with(r));
            // The zone is taken from the rover spec, not from the Zone passed to the constructor.
            _mss.setZone(r.getSpec().getZone());
            _mss.setFileType(s.getFileType());
            _mss.setFileNewNotificationsUrl(s.getFileNewNotificationsUrl());
            _mss.setFileReadyNotificationsUrl(s.getFileReadyNotificationsUrl());
            _mss.setEnforceGetHttpRequestMethodForHealthCheck(s.getEnforceGetHttpRequestMethodForHealthCheck());
            // Each spec field is overwritten from the entry, so clearing a value in the entry
            // clears it on the resource.
            _mss.setCloudwalkerEventDeliveryType(s.getCloudwalkerEventDeliveryType());

            return _ms;
        } catch (OutdatedSourceException x) {
            throw x;
        } catch (Exception x) {
            return failure(getRover(), x, "can't transform subscription #1", s.getBasePath());
        }
    }

}
