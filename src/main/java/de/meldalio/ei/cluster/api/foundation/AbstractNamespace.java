/*
 * Wraps a non-empty namespace string and keeps its parts split on double hyphens, while toString
 * returns the namespace as given.
 */
package de.meldalio.ei.cluster.api.foundation;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

public abstract class AbstractNamespace implements ClusterConstants {

	protected String namespace;
	protected String tokens[];

	public AbstractNamespace(String namespace) {
		if (StringUtil.isEmpty(namespace))
			throw Util.throwx("Illegal namespace #1", namespace);
		this.namespace = namespace;
		// For example, "a--b" gives two tokens, and a name without "--" gives one token equal to
		// the whole namespace.
		this.tokens = namespace.split("--");
	}

	@Override
	public String toString() {
		return namespace;
	}

}
