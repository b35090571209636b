package de.meldalio.ei.cluster.core.command;

import de.meldalio.ei.foundation.resource.command.CommandApplication;
import de.meldalio.ei.foundation.resource.info.annotation.Command;

@Command(ClusterCommands.class)
public class ClusterApplication extends CommandApplication {

	/**
	 * Entry point. Runs the command tree under the name "Cluster-Control".
	 */
	public static void main(String[] args) {
		new ClusterApplication().execute("Cluster-Control", args);
	}
}
