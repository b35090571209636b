/*
 * Turns one metrics subscription entry of a Rover into a MetricsSubscription resource, named after
 * the metrics tenant and the rover, in the rover's namespace. The spec gets the application, the
 * rover's zone, the tenant, and three boolean permissions read from the entry's access value.
 * Errors other than OutdatedSourceException are handed to failure with the entry's base path.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscription;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscriptionRef;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscriptionSpec;
import de.meldalio.ei.rover.api.resource.rover.model.MetricsTenantAccess;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.api.resource.rover.model.Subscription;

@TrafoSource(value = Rover.class, subResource = "subscriptions")
@TrafoInfos({ @TrafoInfo(Team.class), @TrafoInfo(Zone.class) })
@TrafoTarget(MetricsSubscription.class)
public class Subscription2MetricsSubscriptionTrafo extends AbstractRoverTrafo {

    public Subscription2MetricsSubscriptionTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public MetricsSubscription transform(Subscription s) {
        try {
            Rover r = getRover();
            // For example, tenant sales on rover billing gives sales--billing. A second entry for
            // the same tenant reuses the same resource.
            String name = s.getMetricsTenant() + "--" + r.getName();
            String namespace = r.getNamespace();
            MetricsSubscriptionRef asr = new MetricsSubscriptionRef().withName(name).withNamespace(namespace);
            MetricsSubscription _ms = buildModifiableResource(getStore(), asr, r, r);
            MetricsSubscriptionSpec _mss = _ms.getSpec();

            _mss.setApplication(new ApplicationRef().with(r));
            _mss.setZone(r.getSpec().getZone());
            _mss.setTenant(s.getMetricsTenant());
            // Each flag is checked on its own, so any mix is possible: write maps to insert, read
            // maps to select, and observe maps to observe. An access value without a given flag
            // sets that permission to false.
            _mss.setInsert(MetricsTenantAccess.isSet(MetricsTenantAccess.write, s.getAccess()));
            _mss.setSelect(MetricsTenantAccess.isSet(MetricsTenantAccess.read, s.getAccess()));
            _mss.setObserve(MetricsTenantAccess.isSet(MetricsTenantAccess.observe, s.getAccess()));

            return _ms;
        } catch (OutdatedSourceException x) {
            // This clause is rethrown unchanged ahead of the general catch. A stale-source
            // condition therefore reaches the caller instead of becoming a failure result.
            throw x;
        } catch (Exception x) {
            return failure(getRover(), x, "can't transform subscription #1", s.getBasePath());
        }
    }

}
