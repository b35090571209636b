package de.meldalio.ei.mail.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * Common base class for all resources of the Mail bundle
 */
public abstract class MailResource extends ResourceImpl {
		
	public final static String API_GROUP = "kubernetes.ei.meldalio.de";
	/**
	 * Gives the same apiVersion as KubernetesLegacyResource; Mail extends that class, not this
	 * one.
	 */
	public final static String API_VERSION = API_GROUP + "/v1";
	
	public MailResource() {
		super( API_VERSION );
	}
	
}
