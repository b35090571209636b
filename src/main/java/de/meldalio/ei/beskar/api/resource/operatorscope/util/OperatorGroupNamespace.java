/*
 * Reads a namespace as a workspace plus a group. The last token is the group, and the tokens
 * before it form the workspace; a single token means the default workspace. Labels and a scope map
 * are derived from those two parts.
 */
package de.meldalio.ei.beskar.api.resource.operatorscope.util;

import de.meldalio.ei.beskar.api.foundation.Constants;
import de.meldalio.ei.beskar.api.foundation.OperatorResourceLabels;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.utilities.AbstractNamespace;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.Map;

public class OperatorGroupNamespace extends AbstractNamespace implements Constants {
	public OperatorGroupNamespace(final String namespace) {
		super(namespace);
	}

	/**
	 * Joins every token but the last with "--", e.g. tokens a, b, c give "a--b".
	 */
	public String getWorkspace() {
		if (tokens.length == 1)
			return "default";

		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokens.length - 1; i++) {
			if (i > 0)
				sb.append("--");
			sb.append(tokens[i]);
		}
		return sb.toString();
	}

	public String getGroup() {
		return tokens[tokens.length - 1];
	}

	/**
	 * Builds the name in the other direction. An empty or "default" workspace is dropped, so
	 * ("team", "blue") gives "team--blue" and ("default", "blue") gives "blue"; an empty group
	 * throws.
	 */
	public static OperatorGroupNamespace from(final String workspace, final String group) {
		if (StringUtil.isEmpty(group))
			throw Util.throwx("Invalid Scope #1", group);

		String ns = group;
		if (StringUtil.isNotEmpty(workspace) && !"default".equals(workspace))
			ns = workspace + "--" + ns;
		return new OperatorGroupNamespace(ns);
	}

	public boolean isDefault() {
		return "default".equals(getGroup());
	}

	public Map<String, String> getLabels() {
		return new OperatorResourceLabels().withWorkspace(getWorkspace()).withGroup(getGroup());
	}

	public Map<String, String> getTokenScope() {
		return new Decoration(null).with("workspace", getWorkspace()).with("group", getGroup()).with("namespace", toString());
	}
}
