/*
 * Base for namespace values, holding the raw string and its pieces split on a double hyphen;
 * toString gives back the raw string.
 */
package de.meldalio.ei.rover.api.foundation;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.OrganizationConstants;

public abstract class AbstractNamespace implements OrganizationConstants {
	// fields -----------------------------------------------------------------
	protected String namespace;
	protected String[] tokens;
	
	// constructors -----------------------------------------------------------
	public AbstractNamespace(String namespace) {
		if (StringUtil.isEmpty(namespace)) {
			throw Util.throwx("Illegal namespace #1", namespace);
		}
		
		this.namespace = namespace;
		// split takes a regex and drops trailing empty pieces: "a--b--c" gives [a, b, c] and
		// "a----b" gives [a, , b].
		this.tokens = namespace.split("--");
	}

	// public API -------------------------------------------------------------
	@Override
	public String toString() {
		return this.namespace;
	}

}
