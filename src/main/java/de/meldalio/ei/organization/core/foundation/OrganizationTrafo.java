/*
 * Shared helpers for organization transformations. buildNamespace joins segments with "--".
 * getEnvironmentNamespace parses a team resource's namespace into workspace and environment
 * through TeamNamespace and builds the matching EnvironmentNamespace from them.
 */
package de.meldalio.ei.organization.core.foundation;

import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.trafo.impl.ResourceTrafoImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.OrganizationConstants;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;

public abstract class OrganizationTrafo extends ResourceTrafoImpl implements OrganizationConstants
{
    /* util */
    public static String buildNamespace(String... segments)
    {
        return StringUtil.concatenate(segments, "--");
    }

    public static EnvironmentNamespace getEnvironmentNamespace(Resource teamResource)
    {
        try
        {
            // Any exception from parsing the namespace or building the environment namespace is
            // rethrown wrapped, naming the resource for context.
            TeamNamespace tns = new TeamNamespace(teamResource.getNamespace());

            return EnvironmentNamespace.from(tns.getWorkspace(), tns.getEnvironment());
        }
        catch (Exception x)
        {
            throw Util.throwx(x, "can't get namespace for environment for resource #1", teamResource);
        }
    }
}
