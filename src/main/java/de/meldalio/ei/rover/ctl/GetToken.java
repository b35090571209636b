/*
 * Picocli command that works out the scope of an access token from the workspace, environment, hub
 * and team options and then produces the token. getScope picks one of three levels: workspace when
 * no environment is known, environment when neither hub nor team is given, and team when both are
 * given. A hub without a team, or a team without a hub, goes to Util.throwx. buildToken reads a
 * team's deployer token from the Team status when hub and team are both set, and otherwise defers
 * to GetTokenCommand.
 */
package de.meldalio.ei.rover.ctl;

import de.meldalio.ei.cluster.api.resource.workspace.util.WorkspaceNamespace;
import de.meldalio.ei.environment.api.foundation.EnvironmentUtil;
import de.meldalio.ei.environment.api.resource.EnvironmentApi;
import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.foundation.resource.command.GetTokenCommand;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.PropertyAlias;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.resource.OrganizationApi;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.rover.api.resource.RoverApi;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import picocli.CommandLine;

/**
 * CLI-command to create a token for the specified scope
 *
 */
@CommandLine.Command(name = "get-token", 
                     description = "get access-token")
@ResourceUsages({
    @ResourceUsage(RoverApi.class), 
    @ResourceUsage(OrganizationApi.class), 
	@ResourceUsage(EnvironmentApi.class),
})
@PropertyAlias(property = "resourcestore.token", alias = "rover.token")
@Slf4j
public class GetToken extends GetTokenCommand {
    
    @CommandLine.Option(names = { "-w", "--workspace" }, 
            description = "Workspace scope for the token. if ommited, the value of the DEFAULT_WORKSPACE variable is used", 
            required = false, arity = "1")
    private String workspace;

    @CommandLine.Option(names = { "-e", "--environment" }, 
                        description = "Environment scope for the token. if ommited, the value of the DEFAULT_ENVIRONMENT variable is used", 
                        required = false, arity = "1")
    private String environment;

    // -h belongs to this option here, alongside -b and --hub.
    @CommandLine.Option(names = { "-h", "-b", "--hub" }, 
                        description = "Hub Environment scope for the token. if ommited, it is an environment token", 
                        required = false, arity = "1")
    private String hub;

    @CommandLine.Option(names = { "-t", "--team" }, 
                        description = "Team scope for the token. if ommited, it is an environment token",
                        required = false, arity = "1")
    private String team;

    @Override
    protected Map<String, String> getScope() {
        // Missing options are filled from configuration and written back to the fields, so code
        // that runs afterwards sees the resolved values. The environment lookup passes null as its
        // default, so when it is absent a workspace token is chosen.
        workspace = StringUtil.isNotEmpty( workspace) ? workspace : getConfigurationProperty( "DEFAULT_WORKSPACE");
        environment = StringUtil.isNotEmpty( environment) ? environment : getConfigurationProperty( "DEFAULT_ENVIRONMENT", null); 
        // Example: -w ws with no environment and no DEFAULT_ENVIRONMENT gives a workspace scope;
        // adding -t t1 goes to Util.throwx, because a team needs an environment.
        if( environment == null) {
        	if( StringUtil.isNotEmpty( hub) || StringUtil.isNotEmpty( team)) {
	        	Util.throwx( "No Environment specified but Team #1 or Hub #2", team, hub);
	        }
        	log.info( "Building workspace token");
	        return WorkspaceNamespace.from( workspace).getScope();
        }
        else if( StringUtil.isEmpty( hub) && StringUtil.isEmpty( team)) {
        	log.info( "Building environment token");
	        return EnvironmentNamespace.from( workspace, environment).getScope();
        }
        log.info( "Building team token");
        // From here both hub and team are required; -w ws -e dev -b h1 -t t1 gives a team scope.
        if( StringUtil.isEmpty( hub)) {
        	Util.throwx( "Team #1 specified, but no Hub", team);
		}

        if( StringUtil.isEmpty( team)) {
        	Util.throwx( "Hub #1 specified, but no Team", hub);
		}
        
        return TeamNamespace.from( workspace, environment, hub, team).getScope();
    }

    @Override
    public String buildToken( Map<String, String> scope) {
        // The team path skips the base token build: the token is the deployer token held in the
        // Team status, read through an operator store for that team. A missing status or an empty
        // token means the team has not been processed yet.
        if( StringUtil.isNotEmpty( hub) && StringUtil.isNotEmpty( team)) {
	        ResourceStore store = CommandUtil.createOperatorStore( this, workspace, environment, hub, team);
	        Team teamModel = Team.get( store, hub, team, true);
	        if( teamModel.getStatus() == null || StringUtil.isEmpty( teamModel.getStatus().getDeployerToken())) {
	        	Util.throwx( "Team #1 of Hub #2 not yet processed. Please try again later on or contact the support team", team, hub);
	        }
	        return teamModel.getStatus().getDeployerToken();
        }
        // Workspace and environment tokens come from GetTokenCommand, built from the given scope.
        return super.buildToken( scope);
    }

	@Override
	protected void buildToken() {
		super.buildToken();
		// The base token is passed through EnvironmentUtil.stripToken and stored back, as in the
		// other commands here.
		setToken(EnvironmentUtil.stripToken(getToken()));
	}

	@Override
	protected String buildDefaultToken() {
		return CommandUtil.missingToken();
	}
}
