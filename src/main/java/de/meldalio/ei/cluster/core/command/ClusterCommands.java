/*
 * Defines the picocli command "cluster", with the encrypt, decrypt and apply command classes as
 * its subcommands.
 */
package de.meldalio.ei.cluster.core.command;

import picocli.CommandLine;

@CommandLine.Command(name = "cluster", subcommands = {
		EncryptCommand.class,
		DecryptCommand.class,
		ApplyCommand.class
	})
public class ClusterCommands {
}
