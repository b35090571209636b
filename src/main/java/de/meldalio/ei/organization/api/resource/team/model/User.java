package de.meldalio.ei.organization.api.resource.team.model;

/**
 * A member of a team: name and email.
 */
public class User {

	private String name;
	private String email;

	public User() {

	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public String getName() {
		return this.name;
	}

	public String getEmail() {
		return this.email;
	}

}
