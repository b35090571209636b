/*
 * Builds a Kubernetes Namespace for a Cluster. Its name comes from the spec namespace, with the
 * cluster's own name passed as the alternative, and its labels come from the cluster metadata.
 */
package de.meldalio.ei.cluster.core.resource.cluster.trafo;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.core.foundation.ClusterTrafo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.k8s.Namespace;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.api.model.ObjectMeta;

@TrafoSource (Cluster.class)
@TrafoTarget (Namespace.class)
public class Cluster2NamespaceTrafo extends ClusterTrafo {

  public Cluster2NamespaceTrafo () {
    super ();
  }

  public io.fabric8.kubernetes.api.model.Namespace transform (Cluster c) {
    try {
      // StringUtil.ensure gets the spec namespace and the cluster name and returns the name to
      // use.
      String name = StringUtil.ensure (c.getSpec ().getNamespace (), c.getName ()); 

      io.fabric8.kubernetes.api.model.Namespace ns = new io.fabric8.kubernetes.api.model.Namespace ();
      ns.setMetadata (new ObjectMeta ());
      ns.getMetadata ().setName (name);
      ns.getMetadata ().setLabels (c.getMetadata ().getLabels ());
      return ns;

     } catch (OutdatedSourceException x) { throw x; 
     } catch  (Exception x) { return (io.fabric8.kubernetes.api.model.Namespace) failure (c, x); }
  } // transform

} // Cluster2NamespaceTrafo
