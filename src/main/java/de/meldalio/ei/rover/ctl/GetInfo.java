/*
 * Picocli command that works out a team from the default namespace and builds a set of application
 * names to report on. It converts the team's store model into a TeamInfo and writes it out. call()
 * drives the flow: it sets the log level, initializes the component and checks each namespace
 * part. It then fills the filter from -a, from the Rovers in the -f resources, or, when both are
 * absent, from every Rover in the team namespace, and opens an operator store for the team. The
 * two static execute overloads do the conversions: one turns the Team into a TeamInfo, the other
 * turns one ApplicationInfo into a Kubernetes Secret, and both wrap failures with the team or
 * application name.
 */
package de.meldalio.ei.rover.ctl;

import de.meldalio.ei.application.api.resource.ApplicationApi;
import de.meldalio.ei.environment.api.foundation.EnvironmentUtil;
import de.meldalio.ei.environment.api.resource.EnvironmentApi;
import de.meldalio.ei.event.api.EventApi;
import de.meldalio.ei.foundation.resource.command.CommandComponent;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.k8s.Secret;
import de.meldalio.ei.foundation.utilities.JsonUtil;
import de.meldalio.ei.foundation.utilities.PropertyAlias;
import de.meldalio.ei.foundation.utilities.PropertyAliases;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.horizon.api.resource.HorizonApi;
import de.meldalio.ei.organization.api.resource.OrganizationApi;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.raccoon.api.resource.RaccoonApi;
import de.meldalio.ei.rover.api.resource.RoverApi;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.api.resource.teaminfo.model.ApplicationInfo;
import de.meldalio.ei.rover.api.resource.teaminfo.model.TeamInfo;
import de.meldalio.ei.rover.core.resource.teaminfo.trafo.ApplicationInfo2KubernetesSecretTrafo;
import de.meldalio.ei.rover.core.resource.teaminfo.trafo.Team2TeamInfoTrafo;
import de.meldalio.ei.stargate.api.resource.StargateApi;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import lombok.Getter;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import picocli.CommandLine;

/**
 * CLI-command to get infos -- mapping to the TeamInfo object.
 *
 */
@CommandLine.Command( name = "get-info",
                       description = "Get the information for the resources of a team")
@ResourceUsages({
	@ResourceUsage( RoverApi.class),
	@ResourceUsage( StargateApi.class),
	@ResourceUsage( HorizonApi.class),
	@ResourceUsage( OrganizationApi.class),
	@ResourceUsage( EnvironmentApi.class),
	@ResourceUsage( ApplicationApi.class),
	@ResourceUsage( RaccoonApi.class),
	@ResourceUsage( EventApi.class),
})
@PropertyAliases({
	@PropertyAlias( property="resourcestore.token", alias="rover.token"),
	@PropertyAlias( property="resourcestore.token.file", alias="rover.token.file")
})

@Slf4j
public class GetInfo extends CommandComponent implements Callable<Integer> {
	
	/***
	 * File or directory with one or more resources. If given, only the applications in it are processed, else all
	 * applications of the team are processed.*/
	@Getter
	@Setter
	@CommandLine.Option( names={"-f", "--file"},
						 description="File or directory with one or more resources, to filter the info"
						 		   + "If ommited, all applications of the team are processed",
    					 required = false,
    					 arity="1")
	private String file;

	/***
	 * File to write the info to. If omitted, the info is written to the log.*/
	@Getter
	@Setter
	@CommandLine.Option( names={"-o", "--output"},
						 description="File to write the info. If ommited, the info is written to the stdout")
	private String outputFile;

	

	/**
	 * Name the application ( = Rover) to filter the info. If ommited, all applications of the team are processed
	 */
	@Getter
	@Setter
	@CommandLine.Option( names={"-a", "--application"},
	 					 description= "Name the application ( = Rover) to filter the info. If ommited, all applications of the team are processed")
	private String application;

	// There is no setter here; the value takes effect only when call() passes it to setLogLevel at
	// the very start.
	@Getter
	@CommandLine.Option(names = { "-l", "--log" }, description = "Set Log level e.g INFO, DEBUG")
	private String logLevel;

	// Null or YAML writes the TeamInfo as YAML, JSON writes it as JSON, and SECRET writes one
	// Secret file per application; the format is ignored when no output file is given.
	@Getter
	@Setter
	@CommandLine.Option(names = {"--format"}, description = "Format of the output, available options are: secret, yaml, json ")
	private OutputFormat outputFormat;

	public GetInfo() {
		// Turns on label adjustment in the base component, as ResetSecret and Trigger also do.
		setAdjustLabels(true);
	}

	@Override
	public void setLogLevel(String logLevel) {
		// Delegates to CommandUtil so this command handles the -l option the same way ResetSecret
		// does.
		CommandUtil.setLogLevel(this, logLevel);
	}

	@Override
	protected void buildToken() {
		super.buildToken();
		// The token built by the base class is passed through EnvironmentUtil.stripToken and
		// stored back, so later store access uses the stripped value.
		setToken(EnvironmentUtil.stripToken(getToken()));
	}
	
	@Override
	protected String buildDefaultToken() {
		// Override of the base default-token hook, delegating to CommandUtil.missingToken like the
		// other token-using commands in this package.
		return CommandUtil.missingToken();
	}
	
	@Override
	protected void buildLabels() {
		super.buildLabels();
		// Hub and team labels are dropped from the inherited labels before logging; call() takes
		// the team scope from the default namespace instead.
		getLabels().remove("hub");
		getLabels().remove("team");
		log.info("Overriding labels: {}", getLabels());
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// Runs after the base initialization, so CommandUtil.checkActivities sees a fully
		// initialized command.
		CommandUtil.checkActivities( this);
	}

	/**
	 * Gets the info for the resources of a team. If an file is specified, only the filtered resources of the team are processed.
	 */
	@Override
	public Integer call() {
		// Declared outside the try so the catch block can name team and hub in its message; they
		// stay null if the failure happens before the namespace is parsed.
		String team = null;
		String hub = null;
		try {
			setLogLevel(logLevel);
			initialize();
			
			int errors = 0;
			
			// The namespace must be present before TeamNamespace splits it into workspace,
			// environment, hub and team, each of which is then checked.
			checkProperty("namespace", getDefaultNamespace());
		    TeamNamespace tns = new TeamNamespace(getDefaultNamespace());
		    String workspace = tns.getWorkspace();
		    String environment = tns.getEnvironment();
		    hub = tns.getHub();
		    team = tns.getTeam();
		    checkProperty("workspace", workspace);
			checkProperty("environment", environment);
			checkProperty("hub", hub);
			checkProperty("team", team);
			// A set keeps names unique: -a foo together with a file holding Rovers foo and bar
			// gives {foo, bar}.
			Set<String> applicationNameFilter = new HashSet<>();
			if( StringUtil.isNotEmpty( application)) {
				applicationNameFilter.add( application);
			}
			if(StringUtil.isNotEmpty( this.file)) {
				// The file is read only to collect Rover names; nothing from it is written to any
				// store.
				ResourceStore tempStore = readResources(this.file);
				tempStore.getAll(Rover.class).stream().forEach(r -> applicationNameFilter.add(r.getName()));
			}
			// Only when neither -a nor -f is given does the filter come from the default store,
			// listing every Rover in the team namespace so all of the team's applications are
			// covered.
			if( StringUtil.isEmpty(application) && StringUtil.isEmpty(getFile())) {
				getStore().getAll(Rover.class, tns.toString()).stream().forEach(r -> applicationNameFilter.add(r.getName()));
			}
            
			// The TeamInfo is built from an operator store scoped to the team, not from the
			// default store used for listing above.
			ResourceStore store = CommandUtil.createOperatorStore( this, workspace, environment, hub, team);
            TeamInfo teamInfo = execute( store, hub, team, applicationNameFilter);
            
            if( StringUtil.isNotEmpty( outputFile)) {
				Util.ensureDirectoryExistForFile(outputFile);
				// A null format falls through to the YAML branch, so YAML is the default.
				if(outputFormat != null && !outputFormat.equals(OutputFormat.YAML)){
					if( outputFormat.equals(OutputFormat.SECRET) ){
						for (ApplicationInfo applicationInfo : teamInfo.getApplications()) {
							Secret secret = execute( store, teamInfo.getNamespace(), applicationInfo);
							// Each application gets its own file: -o out/team with applications a
							// and b writes out/team-a.yaml and out/team-b.yaml, each a Secret
							// serialized as YAML.
							String secretFile = outputFile + "-" + applicationInfo.getName() + ".yaml";
							log.debug( "Writing secret to '{}'", secretFile);
							YamlUtil.writeObject(secretFile, secret);
						}
					}
					else if(outputFormat.equals(OutputFormat.JSON)){
						log.debug( "Writing info-yaml '{}'", outputFile);
						JsonUtil.writeObject( outputFile, teamInfo);
					}
				}else{
					YamlUtil.writeObject( outputFile, teamInfo);
				}
            } else {
            	// Without -o the YAML form is logged at info level, whatever --format says.
            	log.info( YamlUtil.toString( teamInfo));
            }

		    if( errors > 0) {
		    	return 1;
		    }
			return 0;
		}
		catch( Exception e) {
			// Any failure, including a failed property check, is logged with its stack trace and
			// mapped to exit code 255; a successful run returns 0.
			log.error( Util.msg( "can't get info of team #1 in hub #2", team, hub), e);
			return 255;
		}
	}

	/**
	 * Gets the TeamInfo for given team in given hub. 
	 * If an applicationNameFilter is specified, only the filtered applications are queried
	 * @param store
	 * @param hub
	 * @param team
	 * @param applicationNameFilter
	 * @return TeamInfo
	 */
	public static TeamInfo execute( ResourceStore store, String hub, String team, Set<String> applicationNameFilter) {
		try {
			// The Team is loaded from the given store, and the filter is passed to the trafo
			// together with it.
			Team teamModel = Team.get(store, hub, team, true);
			Team2TeamInfoTrafo teamTrafo = (Team2TeamInfoTrafo) new Team2TeamInfoTrafo().withStore(store);
			return teamTrafo.transform(teamModel, applicationNameFilter);
		}
		catch( Exception e) {
			// The wrapped exception carries team, hub and store in its message, and it is thrown,
			// so the caller in call() ends with exit code 255.
			throw Util.throwx( e, "can't get info of team #1 in hub #2 from store #3", team, hub, store);
		}
	}
	
	/**
	 * Gets the Secret for the given applicationInfo in given namespace. 
	 * @param store
	 * @param ns
	 * @param ai
	 * @return Secret
	 */
	public static Secret execute( ResourceStore store, String ns, ApplicationInfo ai) {
		try {
			log.debug( "Creating secret for application '{}'", ai.getName());
			ApplicationInfo2KubernetesSecretTrafo secretTrafo = (ApplicationInfo2KubernetesSecretTrafo) new ApplicationInfo2KubernetesSecretTrafo().withStore( store);
			return secretTrafo.transform( ns, ai);
		}
		catch( Exception e) {
			// Failures are rethrown with the application name, which ends the whole get-info run
			// with exit code 255.
			throw Util.throwx( e, "can't generate secret of application #1", ai.getName());
		}
	}
}
