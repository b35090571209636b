/*
 * Joins the shared namespace base with the environment constants, passing the namespace string
 * straight to the parent.
 */
package de.meldalio.ei.environment.api.foundation;

public abstract class AbstractNamespace extends de.meldalio.ei.foundation.utilities.AbstractNamespace implements EnvironmentConstants {
    public AbstractNamespace(String namespace) {
        super(namespace);
    }
}
