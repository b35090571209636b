/*
 * Defines Workspace, a cluster-wide (GlobalResource) resource in API group tcp.ei.meldalio.de,
 * version v1, built on TcpLegacyResource. Each instance starts with an empty WorkspaceSpec. Its
 * WorkspaceStatus stays null until set, and internalCreateStatus supplies a WorkspaceStatus
 * whenever the base class asks for a fresh status.
 */
package de.meldalio.ei.cluster.api.resource.workspace.model;

import de.meldalio.ei.cluster.api.foundation.TcpLegacyResource;
import de.meldalio.ei.foundation.resource.store.GlobalResource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@GlobalResource
@Group("tcp.ei.meldalio.de")
@Version("v1")
public class Workspace extends TcpLegacyResource
{
    /**
     * Starts as an empty spec, so getSpec returns a non-null value unless setSpec was given null.
     */
    private WorkspaceSpec   spec    = new WorkspaceSpec();
    private WorkspaceStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus()
    {
        return (new WorkspaceStatus());
    }

    /**
     * Runs the base validation first, then checks the name with validateNamespaceBuildingProperty,
     * because WorkspaceNamespace builds the namespace from this name. Any failure is rethrown with
     * this workspace and the store in the message.
     */
    @Override
    public void validate(ResourceStore store)
    {
        try
        {
            super.validate(store);
            validateNamespaceBuildingProperty("name", getName());
        }
        catch (Exception e)
        {
            throw Util.throwx(e, "can't validate #1 by store #2", this, store);
        }
    }

    public void setSpec(final WorkspaceSpec spec)
    {
        this.spec = spec;
    }

    public void setStatus(final WorkspaceStatus status)
    {
        this.status = status;
    }

    @Override
    public WorkspaceSpec getSpec()
    {
        return (this.spec);
    }

    @Override
    public WorkspaceStatus getStatus()
    {
        return (this.status);
    }

}
