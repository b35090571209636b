/*
 * Builds a Kubernetes Namespace for a Workspace, named by WorkspaceNamespace and carrying its
 * labels, or returns null when the workspace maps to the default namespace.
 */
package de.meldalio.ei.cluster.core.resource.workspace.trafo;

import de.meldalio.ei.cluster.api.resource.workspace.model.Workspace;
import de.meldalio.ei.cluster.api.resource.workspace.util.WorkspaceNamespace;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.k8s.Namespace;

import io.fabric8.kubernetes.api.model.ObjectMeta;

// synchronizes the namespace
@TrafoSource(Workspace.class)
@TrafoTarget(Namespace.class)
public class Workspace2NamespaceTrafo extends WorkspaceTrafo {

    public Workspace2NamespaceTrafo(Workspace ws) {
        super(ws);
    }

    public io.fabric8.kubernetes.api.model.Namespace transform() {
        try {
            var wns = WorkspaceNamespace.from(getWorkspace());
            if (wns.isDefault()) // no namespace is created for the default namespace
                return null;

            var ns = new io.fabric8.kubernetes.api.model.Namespace();
            // Metadata is created first because the name and labels are written into it next.
            ns.setMetadata(new ObjectMeta());

            ns.getMetadata().setName(wns.toString());

            // set labels in metadata to let the namespace be recognized as belonging to the given workspace.
            ns.getMetadata().setLabels(wns.getLabels());

            return ns;
        } catch (OutdatedSourceException x) {
            throw x;
        } catch (Exception x) {
            return (io.fabric8.kubernetes.api.model.Namespace) failure(getWorkspace(), x);
        }
    }
}
