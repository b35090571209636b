/*
 * Carries the connection settings of a metrics store: select and insert URLs, internal and secured
 * select variants, and a data-plane token, namespace and secret name. It extends ResourceSpecImpl
 * and only stores values, so every field starts null and no URL or name is checked here.
 */
package de.meldalio.ei.metrics.api.resource.metricsstore.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class MetricsStoreSpec extends ResourceSpecImpl
{

	/**
	 * Each URL is stored verbatim; nothing here checks that it is well formed or that the four
	 * values differ.
	 */
	private String selectUrl;
	private String insertUrl;
	private String internalSelectUrl;
	private String securedSelectUrl;

	/**
	 * Kept as a plain string in the spec itself, alongside the namespace and secret name it is
	 * grouped with.
	 */
	private String dataplaneToken;
	private String dataplaneNamespace;
	private String dataplaneSecretName;


	// #####################################################
	// ### GETTER
	// #####################################################


	public String getSelectUrl()
	{
		return selectUrl;
	}


	public String getInsertUrl()
	{
		return insertUrl;
	}


	public String getInternalSelectUrl()
	{
		return internalSelectUrl;
	}


	public String getSecuredSelectUrl()
	{
		return securedSelectUrl;
	}


	public String getDataplaneToken()
	{
		return dataplaneToken;
	}


	public String getDataplaneNamespace()
	{
		return dataplaneNamespace;
	}


	public String getDataplaneSecretName()
	{
		return dataplaneSecretName;
	}


	// #####################################################
	// ### SETTER
	// #####################################################


	public void setSelectUrl(String selectUrl)
	{
		this.selectUrl = selectUrl;
	}


	public void setInsertUrl(String insertUrl)
	{
		this.insertUrl = insertUrl;
	}


	public void setInternalSelectUrl(String internalSelectUrl)
	{
		this.internalSelectUrl = internalSelectUrl;
	}


	public void setSecuredSelectUrl(String securedSelectUrl)
	{
		this.securedSelectUrl = securedSelectUrl;
	}


	public void setDataplaneToken(String dataplaneToken)
	{
		this.dataplaneToken = dataplaneToken;
	}


	public void setDataplaneNamespace(String dataplaneNamespace)
	{
		this.dataplaneNamespace = dataplaneNamespace;
	}


	public void setDataplaneSecretName(String dataplaneSecretName)
	{
		this.dataplaneSecretName = dataplaneSecretName;
	}

}
