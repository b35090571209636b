/*
 * Handles the organization Hub resource. On update it links the Hub to the eam-module Hub named in
 * its spec, and after an update it moves that Hub's blocked teams to pending. When the Hub is
 * deleted, its teams are deleted with it. The annotations declare Hub as handled here, Team as
 * triggered and the eam Hub as used. Whether a Hub is protected follows only the environment's
 * protected flag.
 */
package de.meldalio.ei.organization.core.resource.hub.handler;

import de.meldalio.ei.eam.api.resource.hub.model.HubRef;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.organization.api.resource.hub.model.Hub;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.core.foundation.OrganizationResourceHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ResourceUsages(
        {
                @ResourceUsage(value = Hub.class, type = ResourceUsageType.handle),
                @ResourceUsage(value = Team.class, type = ResourceUsageType.trigger),
                @ResourceUsage(value = de.meldalio.ei.eam.api.resource.hub.model.Hub.class)
        }
)
public class HubHandler extends OrganizationResourceHandler<Hub>
{
    private static final Logger log = LoggerFactory.getLogger(HubHandler.class);

    /* ResourceHandler */
    @Override
    protected Boolean isProtected(Hub h)
    {
        // A missing environment and an unprotected one both lead to null rather than false. The
        // Hub passed in is not consulted.
        Environment e = Environment.get(getStore(), false);

        if (e != null && e.isProtected()) return true;

        return null;
    }

    @Override
    protected void internalResourceUpdated(Hub h)
    {
        try
        {
            String hub = h.getSpec().getHub();

            // A Hub with no hub name is left as is: it gets no reference and no invalid mark.
            if (!StringUtil.isNotEmpty(hub)) return;

            de.meldalio.ei.eam.api.resource.hub.model.Hub eamHub = de.meldalio.ei.eam.api.resource.hub.model.Hub.getHub(getStore(), hub, false);
            // A found eam Hub is stored as a HubRef in the status. A missing one marks this Hub
            // invalid, with the unknown name and a hint in the message.
            if (eamHub != null)
            {
                // set hub-ref/status
                h.getStatus().setHub((HubRef) new HubRef().with(eamHub));
            }
            else
            {
                // invalid
                h.setInvalid(log, "Hub '" + hub + "' not found", "Provide correct Hub");
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    protected void afterResourceUpdated(Hub h, ResourceStatusImpl oldStatus)
    {
        try
        {
            // TRIGGER...
            for (Team t : h.getTeams(getStore()))
            {
                // blocked->pending transition
                if (t.getState() == Resource.State.blocked)
                {
                    setPending(t, h);
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    @Override
    protected void internalResourceDeleted(Hub h)
    {
        try
        {
            // delete dependent Teams
            for (Team t : h.getTeams(getStore()))
            {
                // Teams already marked deleted are skipped, so no second delete is sent to the
                // store.
                if (!t.isDeleted())
                {
                    getStore().delete(t);
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }
}
