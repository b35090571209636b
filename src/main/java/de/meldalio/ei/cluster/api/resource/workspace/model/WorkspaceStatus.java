/*
 * Holds the observed state of a Workspace: the namespace it maps to, an admin token and the image
 * pull secrets. These are plain mutable properties with no checks.
 */
package de.meldalio.ei.cluster.api.resource.workspace.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.k8s.SecretRef;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceStatus extends ResourceStatusImpl
{
    private String              namespace;
    private String              adminToken;
    /**
     * Starts as an empty list, so it can be read or added to without a null check.
     * setImagePullSecrets swaps in the given list itself, null included.
     */
    private List<SecretRef>     imagePullSecrets = new ArrayList<>();

    public void setNamespace(final String namespace)
    {
        this.namespace = namespace;
    }

    public void setAdminToken(final String adminToken)
    {
        this.adminToken = adminToken;
    }

    public void setImagePullSecrets(final List<SecretRef> imagePullSecrets)
    {
        this.imagePullSecrets = imagePullSecrets;
    }

    public String getNamespace()
    {
        return (this.namespace);
    }

    public String getAdminToken()
    {
        return (this.adminToken);
    }

    public List<SecretRef> getImagePullSecrets()
    {
        return (this.imagePullSecrets);
    }
}
