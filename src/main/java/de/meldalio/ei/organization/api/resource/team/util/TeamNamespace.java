/*
 * Reads and builds team namespaces whose tokens are joined by "--", counted from the end: the last
 * token is the team, the one before it the hub, the third from last the environment, and anything
 * earlier the workspace. Leading parts that are absent read back as "default". The static from
 * methods build a namespace from parts, from a Team, or from a label map, and all of them pass
 * through the same construction and length check. getLabels and getScope turn the parsed parts
 * back into maps.
 */
package de.meldalio.ei.organization.api.resource.team.util;

import de.meldalio.ei.environment.api.resource.environment.util.EnvironmentNamespace;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.AbstractNamespace;
import de.meldalio.ei.organization.api.foundation.OrganizationConstants;
import de.meldalio.ei.organization.api.foundation.OrganizationResourceLabels;
import de.meldalio.ei.organization.api.resource.team.model.Team;

import java.util.Map;

public class TeamNamespace extends AbstractNamespace implements OrganizationConstants {

	public TeamNamespace(String namespace) {
		super(namespace);
		// Hub and team tokens are required, so fewer than two tokens throws and the getters below
		// never index out of range.
		if (tokens.length < 2) {
			throw Util.throwx("Illegal namespace #1", namespace);
		}
	}

	/**
	 * A workspace exists only with four or more tokens; every token before the last three is
	 * joined back with "--", so tokens [ws, x, dev, h1, t1] give "ws--x".
	 */
	public String getWorkspace() {
		if (tokens.length < 4)
			return "default";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokens.length - 3; i++) {
			if (i > 0) {
				sb.append("--");
			}
			sb.append(tokens[i]);
		}
		return sb.toString();
	}

	/**
	 * Fewer than three tokens means no environment was written; tokens [dev, h1, t1] give "dev".
	 */
	public String getEnvironment() {
		if (tokens.length < 3)
			return "default";
		return tokens[tokens.length - 1 - 2];
	}

	public String getHub() {
		return tokens[tokens.length - 1 - 1];
	}

	public String getTeam() {
		return tokens[tokens.length - 1];
	}

	/**
	 * Empty or "default" workspace is left out, and so is such an environment unless a workspace is
	 * kept, in which case it is written as "default". ("ws", "dev", "h1", "t1") builds
	 * "ws--dev--h1--t1", and ("default", "default", "h1", "t1") builds "h1--t1".
	 */
	public static TeamNamespace from(String workspace, String environment, String hub, String team) {
		// Null or empty hub or team throws before any string is built.
		if (StringUtil.isEmpty(hub)) {
			throw Util.throwx("Invalid Hub #1", hub);
		}
		if (StringUtil.isEmpty(team)) {
			throw Util.throwx("Invalid Team #1", team);
		}

		String ns = hub + "--" + team;

		boolean hasWorkspace = StringUtil.isNotEmpty(workspace) && !"default".equals(workspace);
		// An environment is written whenever a workspace is, because parsing counts positions from
		// the end and the workspace would otherwise be read as the environment; ("ws", null, "h1",
		// "t1") gives "ws--default--h1--t1", and ("", "dev", "h1", "t1") gives "dev--h1--t1".
		if (hasWorkspace || (StringUtil.isNotEmpty(environment) && !"default".equals(environment))) {
			ns = (StringUtil.isEmpty(environment) ? "default" : environment) + "--" + ns;
		}
		if (hasWorkspace) {
			ns = workspace + "--" + ns;
		}
		return new TeamNamespace(ns);
	}

	public static TeamNamespace from(Team t) {
		// Workspace and environment come from the team's resource namespace, but hub and team come
		// from the spec, not from namespace tokens.
		EnvironmentNamespace ens = new EnvironmentNamespace(t.getNamespace());
		return TeamNamespace.from(ens.getWorkspace(), ens.getEnvironment(), t.getSpec().getHub(), t.getSpec().getName());
	}

	public Map<String, String> getLabels() {
		return new OrganizationResourceLabels().withWorkspace(getWorkspace()).withEnvironment(getEnvironment())
				.withTeam(getHub(), getTeam());
	}

	public Map<String, String> getScope() {
		// The map also records the full namespace string from toString alongside the four parsed
		// parts.
		return new Decoration(null).with("workspace", getWorkspace()).with("environment", getEnvironment())
				.with("hub", getHub()).with("team", getTeam()).with("namespace", toString());
	}

	/**
	 * Goes through from, so default parts are dropped and a hub or team label that comes back
	 * empty throws.
	 */
	public static TeamNamespace fromLabels(Map<String, String> labels) {
		OrganizationResourceLabels d = new OrganizationResourceLabels(labels);
		String workspace = d.getWorkspace();
		String environment = d.getEnvironment();
		String hub = d.getHub();
		String team = d.getTeam();
		return TeamNamespace.from(workspace, environment, hub, team);
	}

}
