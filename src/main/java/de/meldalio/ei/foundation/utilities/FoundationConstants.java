/*
 * Shared string constants: defaults, a name separator, and the environment-variable and
 * system-property keys naming the default workspace.
 */
package de.meldalio.ei.foundation.utilities;

public interface FoundationConstants {
	
	public static final String DEFAULT = "default";
	public static final String NAMESPACE = "namespace";
	public static final String NAME_SEPARATOR = "--";
	public static final String ENV_DEFAULT_WORKSPACE = "DEFAULT_WORKSPACE";
	public static final String SYSTEM_PROPERTY_DEFAULT_WORKSPACE = "default.workspace";
	
}
