/*
 * Naming helpers for applications that hand every call to OrganizationUtil's team-resource
 * functions. Application ids, hub names and team names therefore follow the same scheme as other
 * team resources. The overload taking an Application pulls hub and team from its spec.
 */
package de.meldalio.ei.application.api.resource.application.util;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.organization.api.util.OrganizationUtil;

public class ApplicationUtil
{

    public static String getApplicationName( String applicationName )
    {
        return OrganizationUtil.getTeamResourceName( applicationName );
    }

    public static String getHubName( String applicationName )
    {
        return OrganizationUtil.getHubName( applicationName );
    }

    public static String getTeamName( String applicationName )
    {
        return OrganizationUtil.getTeamName( applicationName );
    }

    public static String buildApplicationId( String hub, String team, String application )
    {
        return OrganizationUtil.buildTeamResourceId( hub, team, application );
    }

    /**
     * Reads hub and team from the spec and the name from the resource itself, so a spec set to
     * null causes a NullPointerException.
     */
    public static String buildApplicationId( Application a )
    {
        return buildApplicationId( a.getSpec().getHub(), a.getSpec().getTeam(), a.getName() );
    }

}
