/*
 * Builds a zone's listener path; for example, zone "a" gives /spectre-a/listener/v1.
 */
package de.meldalio.ei.spectre.api.foundation;

public class SpectreUtil {

	public static String buildForwardingEventsPath(String zone) {
		return "/spectre-"+zone+"/listener/v1";
	}
}
