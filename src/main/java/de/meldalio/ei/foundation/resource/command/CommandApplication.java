/*
 * Base for command-line entry points. It prints a banner with the title and the package version,
 * passes the subclass and args to CommandUtil.execute, and exits the JVM with the returned code.
 */
package de.meldalio.ei.foundation.resource.command;

import de.meldalio.ei.foundation.utilities.MavenPackage;

public abstract class CommandApplication {

	protected void execute(String title, String[] args) {
		String version = MavenPackage.getPackage(getClass()).getVersion();
		
		System.out.println("--------------------------------------");
		System.out.println("         " + title + " " + version);
		System.out.println("--------------------------------------");

		int rc = CommandUtil.execute(getClass(), args);
		System.exit(rc);
	}

}
