/*
 * Base for namespace values: the constructor rejects an empty namespace, then keeps the raw string
 * and its parts split on double hyphens.
 */
package de.meldalio.ei.organization.api.foundation;

import de.meldalio.ei.environment.api.foundation.EnvironmentConstants;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

public abstract class AbstractNamespace implements EnvironmentConstants {

    protected String namespace;
    protected String[] tokens;

    public AbstractNamespace(String namespace) {
        if (StringUtil.isEmpty(namespace)) {
            throw Util.throwx("Illegal namespace #1", namespace);
        }
        this.namespace = namespace;
        // Example: "a--b--c" gives tokens a, b and c, and a name without "--" gives one token
        // equal to the whole string.
        this.tokens = namespace.split("--");
    }

    @Override
    public String toString() {
        return namespace;
    }
}
