/*
 * Extends the common ResourceStatusImpl fields with one SecretRef from the store's k8s package; it
 * starts null.
 */
package de.meldalio.ei.metrics.api.resource.metricsstore.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.k8s.SecretRef;

public class MetricsStoreStatus extends ResourceStatusImpl
{

	/**
	 * Package visibility lets classes in this package set it directly, bypassing setSecret.
	 */
	SecretRef secret;


	// #####################################################
	// ### GETTER
	// #####################################################


	public SecretRef getSecret()
	{
		return secret;
	}


	// #####################################################
	// ### SETTER
	// #####################################################


	public void setSecret(SecretRef secret)
	{
		this.secret = secret;
	}

}
