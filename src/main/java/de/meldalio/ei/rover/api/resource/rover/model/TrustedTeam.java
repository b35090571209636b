/*
 * Pairs a hub name with a team name as a plain mutable bean, and both stay null until set.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

public class TrustedTeam
{
	private String hub;
	private String team;
	
	public String getHub() { return hub; }
	public String getTeam() { return team; }

	public void setHub(String hub) { this.hub = hub; }
	public void setTeam(String team)
	{
		this.team = team;
	}
}
