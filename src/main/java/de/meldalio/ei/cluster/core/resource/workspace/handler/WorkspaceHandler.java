/*
 * Reacts to Workspace updates by syncing its Namespace, recording the namespace name and an admin
 * token in the workspace status, and creating a Secret for each image pull secret in the Cluster
 * spec. WorkspaceNamespace.from(w) supplies the namespace name for the Namespace, for the secrets
 * and for the status. It also supplies the scope used for the token. On deletion, the namespace is
 * removed unless the workspace maps to the default namespace.
 */
package de.meldalio.ei.cluster.core.resource.workspace.handler;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.cluster.api.resource.workspace.model.Workspace;
import de.meldalio.ei.cluster.api.resource.workspace.util.WorkspaceNamespace;
import de.meldalio.ei.cluster.core.foundation.ClusterResourceHandler;
import de.meldalio.ei.cluster.core.resource.cluster.trafo.ImagePullSecret2SecretTrafo;
import de.meldalio.ei.cluster.core.resource.workspace.trafo.Workspace2NamespaceTrafo;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.store.Targets;
import de.meldalio.ei.foundation.resource.store.k8s.Secret;
import de.meldalio.ei.foundation.resource.store.k8s.SecretRef;

import java.util.Map;

// creates the namespace and the image pull secrets of the cluster
@ResourceUsage(value = Workspace.class, type = ResourceUsageType.handle)
public class WorkspaceHandler extends ClusterResourceHandler<Workspace> {

    @Override
    protected void fillTargets(Targets t, Workspace resource) {
        // Secret is the only target type added here; the namespace is applied separately through
        // applyNamespace.
        t.add(Secret.class);
    }

    @Override
    protected void internalResourceUpdated(Workspace w) {
        try {
            Workspace2NamespaceTrafo s2n = (Workspace2NamespaceTrafo) new Workspace2NamespaceTrafo(w)
                    .withStore(getStore());
            // The trafo returns null for the default namespace, so in that case no Namespace
            // object is built.
            applyNamespace(w.getStatus(), () -> s2n.transform());

            WorkspaceNamespace wns = WorkspaceNamespace.from(w);
            w.getStatus().setNamespace(wns.toString()); // make it available to the world

            // create an admin token for the namespace scope
            Map<String, String> scope = wns.getScope();
            Cluster c = Cluster.get(getStore());
            String adminToken = createAdminToken(c, scope);
            w.getStatus().setAdminToken(adminToken); // make it available to the world

            ImagePullSecret2SecretTrafo ips2s = (ImagePullSecret2SecretTrafo) new ImagePullSecret2SecretTrafo(w,
                    wns.toString()).withStore(getStore());
            // Every Secret is created for the workspace namespace name; a null result from apply
            // is skipped, so the status list only holds refs to secrets that came back.
            for (ImagePullSecret ips : c.getSpec().getImagePullSecrets()) {
                Secret s = apply(w.getStatus(), () -> ips2s.transform(ips));
                if (s != null)
                    w.getStatus().getImagePullSecrets().add((SecretRef) new SecretRef().with(s));
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    protected void internalResourceDeleted(Workspace w) {
        try {
            // The trafo never builds a Namespace for the default namespace, so this step never
            // deletes it either.
            if (!WorkspaceNamespace.from(w).isDefault())
                deleteNamespace(w.getStatus().getNamespace());
        } catch (Exception x) {
            throw x;
        }
    }
}
