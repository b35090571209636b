/*
 * Holds the Rover and Zone that one transformation works on and gives subclasses shared helpers:
 * copying labels derived from a resource's namespace onto it, and checking whether a team may use
 * an API category. Both fields are assigned only in the constructor and are read by subclasses
 * through the getters.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.Category;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.model.TeamCategory;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.core.foundation.RoverTrafo;

public class AbstractRoverTrafo extends RoverTrafo {
    private Rover rover;
    private Zone zone;

    public AbstractRoverTrafo(Rover r, Zone z) {
        rover = r;
        zone = z;
    }

    protected void addLabels(ResourceImpl r) {
        try {
            // Labels are computed by a TeamNamespace built from the resource's own namespace; any
            // exception is wrapped through Util.throwx with the resource and the rover as message
            // arguments.
            r.addLabels(new TeamNamespace(r.getNamespace()).getLabels());
        } catch (Exception e) {
            throw Util.throwx(e, "can't add labels to resource #1 by information from Rover #2", r, rover);
        }
    }

    /**
     * Validates category of team
     *
     * @param team        team to be validated
     * @param apiCategory category of api; important for customer teams because only certain api categories are allowed
     * @throws Exception
     */
    protected boolean validateCategory(Team team, Category apiCategory) throws Exception {
        // A team with no category is treated like a customer team; every other team category
        // passes without looking at the API category.
        if (team.getSpec().getCategory() == null || team.getSpec().getCategory() == TeamCategory.CUSTOMER) {
            if (apiCategory == null) {
                // A missing API category counts as SYSTEM, so a customer team with a null API
                // category is accepted; for example, (CUSTOMER, null) leads to SYSTEM and returns
                // true, while only SYSTEM or ENTERPRISE pass.
                apiCategory = Category.SYSTEM;
            }
            if (apiCategory != Category.SYSTEM & apiCategory != Category.ENTERPRISE) {
                return false;
            }
        }
        return true;
    }

    public Rover getRover() {
        return rover;
    }

    public Zone getZone() {
        return zone;
    }
}
