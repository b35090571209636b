package de.meldalio.ei.cluster.api.store;

import de.meldalio.ei.cluster.api.foundation.ClusterUtil;
import de.meldalio.ei.cluster.api.resource.workspace.model.Workspace;
import de.meldalio.ei.cluster.api.resource.workspace.model.WorkspaceStatus;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceObfuscatorImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;

/**
 * Obfuscator that masks workspace admin tokens and replaces the default workspace name with "ws".
 */
public class ClusterRegressionResourceObfuscator extends ResourceObfuscatorImpl
{
    @Override
    public Resource obfuscateResource(Resource r)
    {
        if (r instanceof Workspace)
        {
            obfuscate((Workspace) r);
        }

        // The result is reassigned, so the caller receives whatever Resource the name pass
        // returns.
        r = obfuscateWorkspaceName(r);

        return (r);
    }

    public Resource obfuscateWorkspaceName(Resource r)
    {
        String workspaceName = ClusterUtil.getDefaultWorkspace();

        // When no default workspace is configured (null or empty), the resource comes back
        // unchanged, so the replacement never runs with an empty search text.
        if (StringUtil.isNotEmpty(workspaceName))
        {
            return (obfuscateData(r, workspaceName, "ws"));
        }
        return (r);
    }

    public void obfuscate(Workspace r)
    {
        WorkspaceStatus rs = r.getStatus();
        // A Workspace without a status is left untouched, because the status stays null until it
        // is set.
        if (rs != null)
        {
            rs.setAdminToken(obfuscate(rs.getAdminToken(), "adminToken"));
        }
    }

}
