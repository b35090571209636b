/*
 * Picocli command that resets the secret of one application in the team taken from the command
 * labels. call() sets the log level and initializes the component. It then derives the team
 * namespace from the adjusted labels and loads the Application named by -a from the default store.
 * Finally it hands that Application to ApplicationUtil.resetSecret together with an operator store
 * for the same namespace.
 */
package de.meldalio.ei.rover.ctl;

import de.meldalio.ei.application.api.resource.ApplicationApi;
import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.application.api.util.ApplicationUtil;
import de.meldalio.ei.environment.api.foundation.EnvironmentUtil;
import de.meldalio.ei.environment.api.resource.EnvironmentApi;
import de.meldalio.ei.foundation.resource.command.CommandComponent;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.PropertyAlias;
import de.meldalio.ei.foundation.utilities.PropertyAliases;
import de.meldalio.ei.identity.api.IdentityApi;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.rover.api.resource.RoverApi;

import java.util.Map;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command( name = "reset-secret",
					  description = "Reset the secret of an application")
@ResourceUsages({
	@ResourceUsage( RoverApi.class),
	@ResourceUsage( ApplicationApi.class),
	@ResourceUsage( EnvironmentApi.class),
	@ResourceUsage( IdentityApi.class)
})
@PropertyAliases({
	@PropertyAlias( property="resourcestore.token", alias="rover.token"),
	@PropertyAlias( property="resourcestore.token.file", alias="rover.token.file")
})
public class ResetSecret extends CommandComponent implements Callable<Integer> {

	// Required by picocli, so call() never runs without an application name.
	@CommandLine.Option( names={"-a", "--application"},
	 	 				 description= "Name of the application ( = name of the Rover-Resource)",
	 	 				 required = true,
	 	 				 arity="1")
		private String application;

	@CommandLine.Option(names = { "-l", "--log" }, description = "Set Log level e.g INFO, DEBUG")
	private String logLevel;

	public ResetSecret() {
		setAdjustLabels(true);
	}

	// Delegates to CommandUtil so -l is handled the same way as in GetInfo.
	@Override
	public void setLogLevel(String logLevel) {
		CommandUtil.setLogLevel(this, logLevel);
	}

	@Override
	protected void buildToken() {
		super.buildToken();
		// The base token is passed through EnvironmentUtil.stripToken before any store is used.
		setToken(EnvironmentUtil.stripToken(getToken()));
	}

	@Override
	protected String buildDefaultToken() {
		return CommandUtil.missingToken();
	}

	@Override
	public Integer call() {
		setLogLevel(logLevel);
		initialize();

		// The team namespace comes from the labels after adjustLabels, not from the default
		// namespace that GetInfo parses.
		Map<String, String> labels = adjustLabels(getLabels());
		TeamNamespace tns = TeamNamespace.fromLabels( labels);
        // The Application is read through the default store, but the reset runs against the
        // operator store created for the same namespace.
        Application app = getStore().get(Application.class, tns.toString(), application);
        ResourceStore store = CommandUtil.createOperatorStore( this, tns);

        ApplicationUtil.resetSecret( store, app);
		// Returns 0 on every run that gets this far; nothing is caught here, so exceptions leave
		// call() uncaught.
		return 0;
	}

	@Override
	public void initialize() {
		super.initialize();
		// CommandUtil.checkActivities runs only after the base initialization has finished.
		CommandUtil.checkActivities( this);
	}

}
