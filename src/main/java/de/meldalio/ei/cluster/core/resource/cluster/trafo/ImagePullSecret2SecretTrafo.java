/*
 * Turns an ImagePullSecret from the cluster spec into a Kubernetes registry-credential Secret. The
 * Secret lives in a fixed namespace and is built against a given source resource. ClusterHandler
 * creates one instance per update and calls transform once per entry.
 */
package de.meldalio.ei.cluster.core.resource.cluster.trafo;

import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.cluster.core.foundation.ClusterTrafo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.k8s.Secret;
import de.meldalio.ei.foundation.resource.store.k8s.SecretRef;

import java.util.HashMap;
import java.util.Map;

@TrafoTarget (Secret.class)
public class ImagePullSecret2SecretTrafo extends ClusterTrafo {
	// Resource passed to buildModifiableResource for both resource arguments.
	private Resource source;
	// Namespace in which every built Secret is placed.
	private String namespace;
	
	public ImagePullSecret2SecretTrafo (Resource source, String namespace) {
		this.source = source;
		this.namespace = namespace;
	}
	
	public Secret transform (ImagePullSecret ips) {
		// The Secret is identified by the configured namespace and the image pull secret's name.
		SecretRef _sr = (SecretRef) new SecretRef ().withNamespace (namespace).withName (ips.getName ());
		Secret s = (Secret) buildModifiableResource (getStore (), _sr, source, source);
	  Map <String, String> map = new HashMap<> ();
		// The data is replaced by a new map with a single .dockerconfigjson entry. Together with
		// the type set below, this is the standard Kubernetes layout for registry credentials.
		map.put (".dockerconfigjson", ips.getConfig ()); 
		s.setData (map);
		s.setType ("kubernetes.io/dockerconfigjson");
		
		return s;
	} // transform
} // ImagePullSecret2SecretTrafo
