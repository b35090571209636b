/*
 * Provides static workspace helpers; a workspace's namespace is simply its name, and the default
 * workspace is stored in and read from configuration.
 */
package de.meldalio.ei.cluster.api.foundation;

import de.meldalio.ei.foundation.utilities.Util;

/**
 * is a facade to ei connect specific ccp functionality
 * 
 */
public class ClusterUtil implements ClusterConstants {
	public static String buildWorkspaceNamespace(String workspace) {
		return workspace;
	}

	public static void setDefaultWorkspace(String workspace) {
		System.setProperty(SYSTEM_PROPERTY_DEFAULT_WORKSPACE, workspace);
	}

	public static String getDefaultWorkspace() {
		// Names both the default.workspace system property and the DEFAULT_WORKSPACE variable,
		// while setDefaultWorkspace writes only the property.
		return Util.getConfigurationProperty("Workspace", SYSTEM_PROPERTY_DEFAULT_WORKSPACE, ENV_DEFAULT_WORKSPACE);
	}
}
