/*
 * Plain data holder for one Git watch entry: a repository URL, a ref, a username and password kept
 * as plain strings, and a list of paths, all filled in through setters after the no-argument
 * constructor.
 */
package de.meldalio.ei.organization.api.resource.team.model;

import java.util.ArrayList;
import java.util.List;

public class GitWatcher {

	private String repositoryUrl;
	private String ref;

	private String username;
	private String password;

	/**
	 * Starts as an empty list; setPathes stores the given list reference itself, and a null passed
	 * there makes getPathes return null.
	 */
	private List<String> pathes = new ArrayList<>();

	public GitWatcher() {

	}

	public void setRepositoryUrl(final String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}

	public void setRef(final String ref) {
		this.ref = ref;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public void setPathes(final List<String> pathes) {
		this.pathes = pathes;
	}

	public String getRepositoryUrl() {
		return this.repositoryUrl;
	}

	public String getRef() {
		return this.ref;
	}

	public String getUsername() {
		return this.username;
	}

	public String getPassword() {
		return this.password;
	}

	public List<String> getPathes() {
		return this.pathes;
	}

}
