/*
 * Builds or updates the Spectre Application resource carrying the rover's name and namespace. The
 * Listener specs built for this rover refer to it by that same name and namespace. Its spec only
 * holds a reference to an application made from this resource. OutdatedSourceException is
 * rethrown, and any other exception goes to failure.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.spectre.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.spectre.api.resource.application.model.ApplicationSpec;

@TrafoSource(Rover.class)
@TrafoTarget(Application.class)

public class Rover2ListenerApplicationTrafo extends AbstractRoverTrafo {

    public Rover2ListenerApplicationTrafo(Rover r, Zone z) {
        super(r, z);
    }

    public Application transform() {
        try {
            Rover r = this.getRover();

            ApplicationRef _ar = new ApplicationRef().withName(r.getName()).withNamespace(r.getNamespace());
            Application _a = buildModifiableResource(getStore(), _ar, r, r);
            ApplicationSpec _as = _a.getSpec();
            // This is set on every run, so an already stored resource is brought back to this
            // reference each time.
            _as.setApplication(new de.meldalio.ei.application.api.resource.application.model.ApplicationRef().with(_a));

            return _a;
        }
        catch (OutdatedSourceException x) {
            throw x;
        }
        catch (Exception x) {
            return failure(getRover(), x);
        }
    }

}
