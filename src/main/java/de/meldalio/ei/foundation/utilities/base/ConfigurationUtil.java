/*
 * Converts a path to a route id by turning slashes into dashes and dropping one leading dash, so
 * "/a/b" becomes "a-b".
 */
package de.meldalio.ei.foundation.utilities.base;

public class ConfigurationUtil {

	public static String buildRouteId(String path) {
		String routeId = path.replace('/', '-');
		if (routeId.startsWith("-")) {
			routeId = routeId.substring(1);
		}
		return routeId;
	}
}
