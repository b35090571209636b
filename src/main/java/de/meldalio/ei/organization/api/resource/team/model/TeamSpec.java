/*
 * Desired state of a team: name, display label, owning hub, contact email, description, category,
 * members and Git watch entries. Team.get matches teams on name and hub, and Team.validate checks
 * both as namespace-building properties.
 */
package de.meldalio.ei.organization.api.resource.team.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.ArrayList;
import java.util.List;

public class TeamSpec extends ResourceSpecImpl {

	private String name;
	private String label;
	private String hub;
	private String email;
	private String description;

	/**
	 * Defaults to CUSTOMER, so a spec that never sets a category is a customer team.
	 */
	private TeamCategory category = TeamCategory.CUSTOMER;

	/**
	 * Both lists start empty rather than null; their setters store the given list itself, so later
	 * changes a caller makes to that list show here.
	 */
	private List<User> members = new ArrayList<>();
	private List<GitWatcher> gitWatchers = new ArrayList<>();

	public TeamSpec() {

	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public void setHub(final String hub) {
		this.hub = hub;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setCategory(final TeamCategory category) {
		this.category = category;
	}

	public void setMembers(final List<User> members) {
		this.members = members;
	}

	public void setGitWatchers(final List<GitWatcher> gitWatchers) {
		this.gitWatchers = gitWatchers;
	}

	public String getName() {
		return this.name;
	}

	public String getLabel() {
		return this.label;
	}

	public String getHub() {
		return this.hub;
	}

	public String getEmail() {
		return this.email;
	}

	public String getDescription() {
		return this.description;
	}

	public TeamCategory getCategory() {
		return this.category;
	}

	public List<User> getMembers() {
		return this.members;
	}

	public List<GitWatcher> getGitWatchers() {
		return this.gitWatchers;
	}

}
