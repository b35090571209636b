/*
 * Builds or updates the Application resource named and namespaced like the rover. Zone, hub, team
 * name, team email and team category come from the rover's team, the environment name from the
 * stored Environment, and icto and secret from the rover spec. OutdatedSourceException is rethrown
 * unchanged, and any other exception is turned into the result of failure.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.application.api.resource.application.model.ApplicationSpec;
import de.meldalio.ei.application.api.resource.application.model.TeamCategory;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;

@TrafoSource(Rover.class)
@TrafoInfos({ @TrafoInfo(Zone.class), @TrafoInfo(Environment.class) })
@TrafoTarget(Application.class)

public class Rover2ApplicationTrafo extends AbstractRoverTrafo {

    public Rover2ApplicationTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public Application transform() {
        try {
            Rover r = this.getRover();

            ApplicationRef _ar = new ApplicationRef().withName(r.getName()).withNamespace(r.getNamespace());
            Application _a = buildModifiableResource(getStore(), _ar, r, r);

            Team t = r.getTeam(getStore(), true);
            Environment e = Environment.get(getStore(), true);

            ApplicationSpec _as = _a.getSpec();
            _as.setZone(new ZoneRef().with(getZone()));
            _as.setHub(t.getSpec().getHub());
            _as.setTeam(t.getSpec().getName());
            _as.setTeamEmail(t.getSpec().getEmail());
            // The team category is mapped by enum constant name. A category whose name has no
            // counterpart in TeamCategory makes valueOf throw IllegalArgumentException, which ends
            // in failure.
            _as.setTeamCategory(TeamCategory.valueOf(t.getSpec().getCategory().toString()));
            _as.setEnvironment(e.getName());
            _as.setIcto(r.getSpec().getIcto());
            _as.setSecret(r.getSpec().getSecret());
            return _a;
        }
        catch (OutdatedSourceException x) {
            // This catch is placed before the general catch so the outdated-source signal reaches
            // the caller instead of being turned into a failure result.
            throw x;
        }
        catch (Exception x) {
            return failure(getRover(), x);
      }
    }

}
