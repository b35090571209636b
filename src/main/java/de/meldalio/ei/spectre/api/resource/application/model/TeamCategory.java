/*
 * Two categories of team: customer applications and platform infrastructure.
 */
package de.meldalio.ei.spectre.api.resource.application.model;

public enum TeamCategory {
	
	/**
	 * customer-apps
	 */
	CUSTOMER,
	
	/**
	 * platform-infrastructure-teams
	 */
	INFRASTRUCTURE
}
