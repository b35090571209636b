/*
 * Declares through annotations which resource classes the cluster API uses and exposes them as a
 * static array.
 */
package de.meldalio.ei.cluster.api;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.workspace.model.Workspace;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;

@ResourceUsages({
	@ResourceUsage(Cluster.class),
	@ResourceUsage(Workspace.class)
	})
public class ClusterApi {
	// Computed once at class initialization by passing this annotated class to
	// InfoUtil.getUsedResources, so a new resource needs its own ResourceUsage entry above.
	public static final Class<?>CLASSES[]=InfoUtil.getUsedResources(ClusterApi.class);

}
