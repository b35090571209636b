/*
 * Maps a workspace name onto a namespace and treats an empty or missing name as the workspace
 * "default". The stored string serves as both the workspace and the namespace. The label map and
 * the scope decoration are derived from it.
 */
package de.meldalio.ei.cluster.api.resource.workspace.util;

import de.meldalio.ei.cluster.api.foundation.AbstractNamespace;
import de.meldalio.ei.cluster.api.foundation.AbstractResourceLabels;
import de.meldalio.ei.cluster.api.resource.workspace.model.Workspace;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.utilities.StringUtil;

import java.util.Map;

public class WorkspaceNamespace extends AbstractNamespace
{
    public WorkspaceNamespace(String namespace)
    {
        super(namespace);
    }

    public String getWorkspace()
    {
        return (namespace);
    }

    /**
     * Example: from(null) and from("") both yield "default", so isDefault() is true. from("team")
     * keeps "team" unchanged.
     */
    public static WorkspaceNamespace from(String workspace)
    {
        String ns = workspace;

        if (StringUtil.isEmpty(workspace))
        {
            ns = "default";
        }
        return (new WorkspaceNamespace(ns));
    }

    public static WorkspaceNamespace from(Workspace w)
    {
        return (from(w.getName()));
    }

    public boolean isDefault()
    {
        return ("default".equals(getWorkspace()));
    }

    public Map<String, String> getLabels()
    {
        return (new AbstractResourceLabels().withWorkspace(getWorkspace()));
    }

    public Map<String, String> getScope()
    {
        // The workspace entry uses the stored string, while the namespace entry uses toString()
        // inherited from AbstractNamespace.
        return (new Decoration(null).with("workspace", getWorkspace()).with("namespace", toString()));
    }
}
