package de.meldalio.ei.mail.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * common base class for all resources of the Kubernetes legacy bundle
 */
public abstract class KubernetesLegacyResource extends ResourceImpl {

	public final static String API_GROUP = "kubernetes.ei.meldalio.de";
	public final static String API_PURE_VERSION = "v1";
	/**
	 * Full apiVersion passed to the base class, here "kubernetes.ei.meldalio.de/v1"; keep group and
	 * version in step.
	 */
	public final static String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

	public KubernetesLegacyResource() {
		super( API_VERSION );
	}

}
