/*
 * Base for handlers of cluster resources that issue service-account tokens through the Kubernetes
 * store. createAdminToken passes the admin account from the cluster spec to createAccessToken,
 * which tags the scope with the cluster's name and asks KubernetesUtil for a token.
 */
package de.meldalio.ei.cluster.core.foundation;

import de.meldalio.ei.cluster.api.foundation.ClusterConstants;
import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.KubernetesResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

import java.util.HashMap;
import java.util.Map;

public abstract class ClusterResourceHandler <R extends ResourceImpl> extends AdvancedResourceHandlerImpl<R> implements ClusterConstants {
	protected ClusterResourceHandler () {
		super ();
	}
	
	/**
	 * Token for the service account named in the cluster's spec.admin in namespace "default", with
	 * the same scope handling as createAccessToken.
	 */
	protected String createAdminToken (Cluster c, Map <String, String> scope) {
		return createAccessToken (c.getSpec ().getAdmin (), "default", scope);
	}
	
	/**
	 * Reads the secret of the named account and asks KubernetesUtil for a token with the given
	 * scope; returns null when the handler has no Kubernetes store.
	 */
	protected String createAccessToken (String serviceAccountName, String serviceAccountNamespace, Map <String, String> scope) {
		KubernetesResourceStore store = getKubernetesStore ();
		if (store != null) {
			Cluster c = Cluster.get (store);
			if (c != null) {
				// A null scope becomes a new map; a caller's map is changed in place by the put
				// below.
				if (scope == null) scope = new HashMap<> ();
				scope.put ("cluster", c.getSpec ().getName ());
			}
			io.fabric8.kubernetes.api.model.Secret s = KubernetesUtil.getSecret (store, serviceAccountName, serviceAccountNamespace);
			return KubernetesUtil.createAccessToken (store, s, scope);
		}
		return null;
	}
	
} // ClusterResourceHandler
