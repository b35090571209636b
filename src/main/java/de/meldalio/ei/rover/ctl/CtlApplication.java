/*
 * Entry point that runs the rover-ctl command tree, bound through the Command annotation, under
 * the name "Rover-Control".
 */
package de.meldalio.ei.rover.ctl;

import de.meldalio.ei.foundation.resource.command.CommandApplication;
import de.meldalio.ei.foundation.resource.info.annotation.Command;

@Command(Commands.class)
public class CtlApplication extends CommandApplication {

	public static void main(String[] args) {
		new CtlApplication().execute("Rover-Control", args);
	}
}
