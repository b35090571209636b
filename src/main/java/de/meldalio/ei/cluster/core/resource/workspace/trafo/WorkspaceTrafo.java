/*
 * Base trafo that keeps the Workspace passed at construction and exposes it through getWorkspace;
 * no code here reassigns it.
 */
package de.meldalio.ei.cluster.core.resource.workspace.trafo;

import de.meldalio.ei.cluster.api.resource.workspace.model.Workspace;
import de.meldalio.ei.cluster.core.foundation.ClusterTrafo;

public class WorkspaceTrafo extends ClusterTrafo {

    private Workspace workspace;

    public WorkspaceTrafo(Workspace ws) {
        this.workspace = ws;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

}
