/*
 * Reference type whose target class is fixed to Workspace.
 */
package de.meldalio.ei.cluster.api.resource.workspace.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class WorkspaceRef extends ResourceRef
{
    public WorkspaceRef()
    {
        super(Workspace.class);
    }

}
