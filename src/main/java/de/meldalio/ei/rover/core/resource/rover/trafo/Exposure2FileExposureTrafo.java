/*
 * Turns one file exposure of a rover into a FileExposure in the rover's namespace, named from the
 * file type and the rover name. The spec gets an application reference built from the rover, the
 * rover's own zone, the file type, approval, the delivery-notification URL and the delivery type.
 * Each processed exposure is logged at info level before it is returned.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposure;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposureRef;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposureSpec;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.rover.api.resource.rover.model.Exposure;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TrafoSource(value = Rover.class, subResource = "exposures")
@TrafoInfos({
    @TrafoInfo(value = Team.class),
    @TrafoInfo(value = Zone.class)})
@TrafoTarget(FileExposure.class)
public class Exposure2FileExposureTrafo extends AbstractRoverTrafo {
    private static final Logger log = LoggerFactory.getLogger(Exposure2FileExposureTrafo.class);

    public Exposure2FileExposureTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public FileExposure transform(Exposure e) {
        try {
            Rover r = getRover();

            // For example, file type "report" and rover "billing" give "report--billing"; a null
            // file type yields "null--billing" through string concatenation.
            String name = e.getFileType() + "--" + r.getName();
            String namespace = r.getNamespace();

            FileExposureRef mer = new FileExposureRef().withName(name).withNamespace(namespace);
            FileExposure _me = buildModifiableResource(getStore(), mer, r, r);

            FileExposureSpec _mes = _me.getSpec();
            _mes.setApplication(new ApplicationRef().with(r));
            // The zone is copied from the rover's spec rather than taken from the Zone given to
            // the constructor, which the API and event trafos use.
            _mes.setZone(r.getSpec().getZone());
            _mes.setFileType(e.getFileType());
            _mes.setApproval(ApprovalStrategy.get(e.getAutoApproved(), e.getApproval()));
            _mes.setFileDeliveredNotificationsUrl(e.getFileDeliveredNotificationsUrl());
            _mes.setCloudwalkerEventDeliveryType(e.getCloudwalkerEventDeliveryType());
            // The log line includes the notification URL and the whole FileExposure for every
            // exposure processed.
            log.info("Processed exposure with delivered url '{}' to fileExposure {}", e.getFileDeliveredNotificationsUrl(), _me);
            return _me;
        } catch (OutdatedSourceException x) {
            throw x;
        } catch (Exception x) {
            // OutdatedSourceException is rethrown as is; other errors go to failure with the file
            // type as the message argument.
            return failure(getRover(), x, "can't transform exposure #1", e.getFileType());
        }
    }
}
