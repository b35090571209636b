/*
 * Registers this module's resource handlers with a ResourceStore: ClusterHandler for Cluster and
 * WorkspaceHandler for Workspace. registerResourceHandlers only delegates to the operational
 * variant, so both entry points have the same effect.
 */
package de.meldalio.ei.cluster.core;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.workspace.model.Workspace;
import de.meldalio.ei.cluster.core.resource.cluster.handler.ClusterHandler;
import de.meldalio.ei.cluster.core.resource.workspace.handler.WorkspaceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceStore;

public class ClusterCore
{
    public static void registerResourceHandlers(ResourceStore store)
    {
        registerOperationalResourceHandlers(store);
    }

    public static void registerOperationalResourceHandlers(ResourceStore store)
    {
        store.registerResourceHandlers(Cluster.class, new ClusterHandler());
        store.registerResourceHandlers(Workspace.class, new WorkspaceHandler());
        
    }

}
