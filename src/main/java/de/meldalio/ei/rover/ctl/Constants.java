/*
 * Property names for the rover token and for the file that holds it.
 */
package de.meldalio.ei.rover.ctl;

public interface Constants {

	String ROVER_TOKEN = "rover.token";
	String ROVER_TOKEN_FILE = "rover.token.file";

}
