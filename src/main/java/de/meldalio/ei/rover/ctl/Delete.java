/*
 * Implements the "delete" subcommand on top of DeleteCommand. It repeats Apply's token handling,
 * log level setup, store builder and activity check. Unlike Apply, it registers no handled
 * resource classes and adds no waiting of its own. The removal itself is left to the base class.
 */
package de.meldalio.ei.rover.ctl;

import de.meldalio.ei.environment.api.foundation.EnvironmentUtil;
import de.meldalio.ei.environment.api.resource.EnvironmentApi;
import de.meldalio.ei.foundation.resource.command.DeleteCommand;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreBuilder;
import de.meldalio.ei.foundation.utilities.PropertyAlias;
import de.meldalio.ei.foundation.utilities.PropertyAliases;
import de.meldalio.ei.rover.api.resource.RoverApi;
import de.meldalio.ei.rover.core.builder.RoverResourceStoreBuilder;

import picocli.CommandLine;

@CommandLine.Command(name = "delete", description = "Delete all resources found in file or directory")
@ResourceUsages({
	@ResourceUsage(RoverApi.class),
	@ResourceUsage(EnvironmentApi.class)
	})
@PropertyAliases({
	@PropertyAlias(property = "resourcestore.token", alias = Constants.ROVER_TOKEN),
	@PropertyAlias(property = "resourcestore.token.file", alias = Constants.ROVER_TOKEN_FILE),
})
public class Delete extends DeleteCommand {

	public Delete() {
		// Labels are adjusted as in Apply, so deleted items are matched with the same labels they
		// were applied with.
		setAdjustLabels(true);
	}
	
	@Override
	protected void buildToken() {
		super.buildToken();
		// The token from the base class is stripped, as in Apply.
		setToken(EnvironmentUtil.stripToken(getToken()));
	}

	@Override
	protected String buildDefaultToken() {
		// Without a token, missingToken reports the required rover token environment variable.
		return CommandUtil.missingToken();
	}

	@Override
	public void setLogLevel(String logLevel) {
		CommandUtil.setLogLevel(this, logLevel);
	}

	@Override
	protected ResourceStoreBuilder createBuilder(ResourceStore store) {
		// The builder matches Apply's, so variables, namespaces and encryption resolve to the same
		// resources that apply created.
		return new RoverResourceStoreBuilder(store)
				.withResolvingVariables()
				.withDefaultNamespace(getDefaultNamespace())
				.withAdditionalNamespaces(getAdditionalNamespaces())
				.withEncryptionKey(getEncryptionKey());
	}

	@Override
	public void initialize() {
		super.initialize();
		// Activities are checked after the base initialization, through an operator store unless
		// running in regression mode.
		CommandUtil.checkActivities(this);
	}
}
