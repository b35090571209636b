package de.meldalio.ei.organization.api.store;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.model.TeamStatus;

public class OrganizationRegressionResourceObfuscator extends ResourceObfuscatorImpl
{
    /* Operation */
    @Override
    public Resource obfuscateResource(Resource resource)
    {
        if (resource instanceof Team)
            obfuscate((Team) resource);
        
        return resource;
    }

    /* Team */
    public void obfuscate(Team team)
    {
        TeamStatus status = team.getStatus();

        // A team without status has no tokens to replace, so it is returned as it was.
        if (status != null)
        {
            status.setAdminToken(obfuscate(status.getAdminToken(), "adminToken"));
            status.setOperatorToken(obfuscate(status.getOperatorToken(), "operatorToken"));
            status.setDeployerToken(obfuscate(status.getDeployerToken(), "deployerToken"));
            status.setUiToken(obfuscate(status.getUiToken(), "uiToken"));
        }
    }
}
