/*
 * Turns one metrics exposure of a rover into a MetricsExposure in the rover's namespace, named
 * from the metrics tenant and the rover name. The spec records an application reference built from
 * the rover, the rover's own zone, the tenant and the approval strategy. The resource is fetched
 * or created through buildModifiableResource.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposureRef;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposureSpec;
import de.meldalio.ei.rover.api.resource.rover.model.Exposure;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;

@TrafoSource(value = Rover.class, subResource = "exposures")
@TrafoInfos({
    @TrafoInfo(value = Team.class),
    @TrafoInfo(value = Zone.class)})
@TrafoTarget(MetricsExposure.class)
public class Exposure2MetricsExposureTrafo extends AbstractRoverTrafo {

    public Exposure2MetricsExposureTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public MetricsExposure transform(Exposure e) {
        try {
            Rover r = getRover();

            // For example, tenant "ops" and rover "shop" give "ops--shop", so one rover yields one
            // MetricsExposure per distinct tenant.
            String name = e.getMetricsTenant() + "--" + r.getName();
            String namespace = r.getNamespace();

            MetricsExposureRef mer = new MetricsExposureRef().withName(name).withNamespace(namespace);
            MetricsExposure _me = buildModifiableResource(getStore(), mer, r, r);

            MetricsExposureSpec _mes = _me.getSpec();
            _mes.setApplication(new ApplicationRef().with(r));
            // Like the file trafo, the zone comes from the rover's spec and not from the Zone
            // passed to the constructor.
            _mes.setZone(r.getSpec().getZone());
            _mes.setTenant(e.getMetricsTenant());
            // The strategy merges the autoApproved flag with the explicit approval value.
            _mes.setApproval(ApprovalStrategy.get(e.getAutoApproved(), e.getApproval()));
            return _me;
        } catch (OutdatedSourceException x) {
            throw x;
        } catch (Exception x) {
            // OutdatedSourceException passes through unchanged; other errors are reported through
            // failure with the tenant as the message argument.
            return failure(getRover(), x, "can't transform exposure #1", e.getMetricsTenant());
        }
    }
}
