/*
 * Desired state of an Application. It covers environment, hub and team placement, the team contact
 * and category, an icto value, a secret, and an optional Security block carrying API keys. Every
 * field is a plain get/set property with no validation.
 */
package de.meldalio.ei.application.api.resource.application.model;

import de.meldalio.ei.organization.api.foundation.ZoneResourceSpec;

public class ApplicationSpec extends ZoneResourceSpec
{

    private String environment;
    /**
     * hub and team, together with the resource name, make up the id from
     * ApplicationUtil.buildApplicationId, so changing either one changes which id getApplication
     * matches this resource under.
     */
    private String hub;
    private String team;
    private String teamEmail;
    /**
     * Defaults to CUSTOMER when never set, but calling the setter with null replaces that default
     * with null.
     */
    private TeamCategory teamCategory = TeamCategory.CUSTOMER;
    private String icto;
    /**
     * While this is non-empty, resetSecret in the api.util ApplicationUtil refuses to run and
     * throws.
     */
    private String secret;
    /**
     * Stays null unless set, because no default Security instance is created.
     */
    private Security security;

    public String getEnvironment()
    {
        return environment;
    }

    public String getHub()
    {
        return hub;
    }

    public String getTeam()
    {
        return team;
    }

    public String getTeamEmail()
    {
        return teamEmail;
    }

    public TeamCategory getTeamCategory()
    {
        return teamCategory;
    }

    public String getIcto()
    {
        return icto;
    }

    public String getSecret()
    {
        return secret;
    }

    public Security getSecurity()
    {
        return security;
    }

    public void setEnvironment( final String environment )
    {
        this.environment = environment;
    }

    public void setHub( final String hub )
    {
        this.hub = hub;
    }

    public void setTeam( final String team )
    {
        this.team = team;
    }

    public void setTeamEmail( final String teamEmail )
    {
        this.teamEmail = teamEmail;
    }

    public void setTeamCategory( final TeamCategory teamCategory )
    {
        this.teamCategory = teamCategory;
    }

    public void setIcto( final String icto )
    {
        this.icto = icto;
    }

    public void setSecret( final String secret )
    {
        this.secret = secret;
    }

    public void setSecurity( final Security security )
    {
        this.security = security;
    }
}
