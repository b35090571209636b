/*
 * Picocli command "initialize-resources" that takes all its behaviour from
 * InitializeResourcesCommand and declares RoverApi as the resource whose definitions it updates.
 */
package de.meldalio.ei.rover.ctl;

import de.meldalio.ei.foundation.resource.command.InitializeResourcesCommand;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.rover.api.resource.RoverApi;

import picocli.CommandLine;

@CommandLine.Command(name = "initialize-resources",
        description = "Update all CustomResourceDefinitions")
@ResourceUsage(RoverApi.class)
public class InitializeResources extends InitializeResourcesCommand {
}
