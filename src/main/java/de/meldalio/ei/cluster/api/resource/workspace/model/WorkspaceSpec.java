package de.meldalio.ei.cluster.api.resource.workspace.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

/**
 * Desired state of a Workspace.
 */
public class WorkspaceSpec extends ResourceSpecImpl
{
}
