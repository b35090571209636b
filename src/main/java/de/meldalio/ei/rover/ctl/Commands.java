/*
 * Root picocli command that groups the rover-ctl subcommands, each implemented by its own class.
 */
package de.meldalio.ei.rover.ctl;

import picocli.CommandLine;

@CommandLine.Command(name = "rover-ctl", subcommands = {
		InitializeResources.class,
		Apply.class,
		Delete.class,
		GetToken.class,
		Trigger.class,
		GetInfo.class,
		ResetSecret.class
	})
public class Commands {
}
