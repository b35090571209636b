/*
 * Hub resource of the organization API, holding a HubSpec and a HubStatus that
 * internalCreateStatus creates. It looks up, in a ResourceStore, the teams whose spec names this
 * hub and a hub by name. validate runs the inherited checks, then checks the hub name as a
 * namespace-building property, wrapping any failure with this hub and the store.
 */
package de.meldalio.ei.organization.api.resource.hub.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.OrganizationResource;
import de.meldalio.ei.organization.api.resource.team.model.Team;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group(OrganizationResource.API_GROUP)
@Version(OrganizationResource.API_PURE_VERSION)
public class Hub extends OrganizationResource {

    /**
     * spec starts as an empty HubSpec; status stays null until set or created.
     */
    private HubSpec spec = new HubSpec();
    private HubStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new HubStatus();
    }

    public Collection<Team> getTeams(ResourceStore store) {
        // equals is called on this hub's name, so it must be set; teams match on the hub name in
        // their own spec.
        return store.getAll(Team.class, t -> getSpec().getName().equals(t.getSpec().getHub()));
    }

    public static Hub get(ResourceStore store, String hub, boolean enforce) {
        // Filters all hubs by spec name, then leaves the choice among the matches, and what
        // enforce does, to ResourceUtil.get.
        Collection<Hub> hs = store.getAll(Hub.class, h -> StringUtil.isEquals(h.getSpec().getName(), hub));
        return ResourceUtil.get(hs, Hub.class, hub, enforce);
    }

    /********************************* validate *******************************/

    @Override
    public void validate(ResourceStore store) {

        try {

            // The inherited checks run first, so a failure there skips the name check; both kinds
            // of failure are rethrown with this hub and the store in the message.
            super.validate(store);

            validateNamespaceBuildingProperty("hub", getSpec().getName());

        } catch (Exception e) {

            throw Util.throwx(e, "can't validate #1 by store #2", this, store);
        }

    }

    public void setSpec(final HubSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final HubStatus status) {
        this.status = status;
    }

    @Override
    public HubSpec getSpec() {
        return spec;
    }

    @Override
    public HubStatus getStatus() {
        return status;
    }


}
