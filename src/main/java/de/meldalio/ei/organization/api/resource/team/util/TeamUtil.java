/*
 * Builds deployer tokens by prefixing a raw token with the lower-cased environment, hub and team.
 */
package de.meldalio.ei.organization.api.resource.team.util;

import de.meldalio.ei.organization.api.foundation.OrganizationConstants;

public class TeamUtil implements OrganizationConstants {

	/**
	 * ("Dev", "H1", "T1", "abc") gives "dev--h1--t1.abc"; a null environment, hub or team throws
	 * NullPointerException.
	 */
	public static String adjustDeployerToken(String environment, String hub, String team, String rawToken) {
		return environment.toLowerCase() + "--" + hub.toLowerCase() + "--" + team.toLowerCase()
				+ "." + rawToken;
	}

}
