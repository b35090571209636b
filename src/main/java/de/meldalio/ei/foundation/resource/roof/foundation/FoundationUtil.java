/*
 * Workspace helpers: the default workspace is written as a system property and read back through
 * the configuration lookup.
 */
package de.meldalio.ei.foundation.resource.roof.foundation;

import de.meldalio.ei.foundation.utilities.Util;

public class FoundationUtil implements FoundationConstants
{
    public static String buildWorkspaceNamespace(String workspace)
    {
        // The namespace is the workspace name, unchanged.
        return workspace;
    }

    public static void setDefaultWorkspace(String workspace)
    {
        System.setProperty("default.workspace", workspace);
    }

    public static String getDefaultWorkspace()
    {
        return Util.getConfigurationProperty("Workspace", "default.workspace", "DEFAULT_WORKSPACE");
    }
}
