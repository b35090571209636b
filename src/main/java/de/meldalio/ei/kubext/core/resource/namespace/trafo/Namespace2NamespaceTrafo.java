/*
 * Maps a Namespace resource to a fabric8 Kubernetes Namespace whose new metadata holds only the
 * spec name and the resource's labels. The annotations declare the source and target types. Any
 * error other than OutdatedSourceException goes to the inherited failure(n, x), and its result is
 * cast to the target type and returned.
 */
package de.meldalio.ei.kubext.core.resource.namespace.trafo;

import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.kubext.api.resource.namespace.model.Namespace;
import de.meldalio.ei.kubext.core.foundation.KubernetesTrafo;

import io.fabric8.kubernetes.api.model.ObjectMeta;

@TrafoSource(Namespace.class)
@TrafoTarget(de.meldalio.ei.foundation.resource.store.k8s.Namespace.class)
public class Namespace2NamespaceTrafo extends KubernetesTrafo {

    /**
     * Transform a namespace resource into a Kubernetes namespace.
     * @param n The namespace resource
     * @return A namespace object for Kubernetes
     */
    public io.fabric8.kubernetes.api.model.Namespace transform(final Namespace n) {
        try {
            io.fabric8.kubernetes.api.model.Namespace _n = new io.fabric8.kubernetes.api.model.Namespace();
            _n.setMetadata(new ObjectMeta());
            // The Kubernetes name comes from the spec and not from the resource's own name, while
            // the labels come from the resource metadata.
            _n.getMetadata().setName(n.getSpec().getName());
            _n.getMetadata().setLabels(n.getMetadata().getLabels());
            return _n;
        } catch (final OutdatedSourceException x) {
            throw x;
        } catch (final Exception x) {
            return (io.fabric8.kubernetes.api.model.Namespace) failure(n, x);
        }
    }
}
