package de.meldalio.ei.organization.api.resource.team.model;

/**
 * Kind of team; each new TeamSpec starts as CUSTOMER.
 */
public enum TeamCategory {
	CUSTOMER, INFRASTRUCTURE;
}
