/*
 * Picocli command "trigger" that reuses TriggerCommand to set processingState to PENDING, adding
 * the token stripping, label adjustment and activity check that GetInfo and ResetSecret also use.
 */
package de.meldalio.ei.rover.ctl;

import de.meldalio.ei.environment.api.foundation.EnvironmentUtil;
import de.meldalio.ei.environment.api.resource.EnvironmentApi;
import de.meldalio.ei.foundation.resource.command.TriggerCommand;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.utilities.PropertyAlias;
import de.meldalio.ei.foundation.utilities.PropertyAliases;
import de.meldalio.ei.rover.api.resource.RoverApi;

import picocli.CommandLine;

@CommandLine.Command(name = "trigger",
        description = "set processingState = PENDING")
@ResourceUsages({
    @ResourceUsage(RoverApi.class), 
	@ResourceUsage(EnvironmentApi.class),
})
@PropertyAliases({
    @PropertyAlias(property = "resourcestore.token", alias = "rover.token"),
    @PropertyAlias(property = "resourcestore.token.file", alias = "rover.token.file")
})
public class Trigger extends TriggerCommand {

	public Trigger() {
		// Label adjustment is enabled as in GetInfo and ResetSecret.
		setAdjustLabels(true);
	}

	@Override
	protected void buildToken() {
		super.buildToken();
		// The base token is passed through EnvironmentUtil.stripToken and stored back.
		setToken(EnvironmentUtil.stripToken(getToken()));
	}

	@Override
	protected String buildDefaultToken() {
		// The default token comes from the same CommandUtil hook as the other commands.
		return CommandUtil.missingToken();
	}

	@Override
	public void initialize() {
		super.initialize();
		// The activity check runs after the base initialization has completed.
		CommandUtil.checkActivities( this);
	}
}
