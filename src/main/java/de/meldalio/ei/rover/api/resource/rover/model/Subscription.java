/*
 * Describes one subscription entry whose kind is inferred from which field is filled: basePath
 * marks an API, eventType an event, fileType a file and metricsTenant a metrics subscription. Each
 * kind has its own group of fields, such as event callback, delivery and payload settings or file
 * notification URLs. Scopes, access and the Security block are shared by all kinds. The is-methods
 * are independent checks, so an object with several of these fields set answers true to each of
 * them, and nothing here enforces a single kind.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.Trigger;
import de.meldalio.ei.foundation.utilities.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Subscription
{
	private String basePath;
	private OauthConfig oauthConfig;
    /**
     * This is a boxed Boolean that is null when not supplied, so callers must handle null
     * separately from false.
     */
    private Boolean enforceGetHttpRequestMethodForHealthCheck;
	
    
    /** Event specific - start */
   	private String eventType;
   	private String callback;
    /**
     * This is a plain string, whereas cloudwalkerEventDeliveryType below uses the typed
     * DeliveryType. The two are set and read independently.
     */
    private String deliveryType;
   	private String payloadType;
   	private Trigger trigger;
    /** Event specific - end */
    
    private List<String> scopes;

    private String fileType;
   	private String fileNewNotificationsUrl;
   	private String fileReadyNotificationsUrl;
   	private String filePartAvailableNotificationsUrl;
  	
    private DeliveryType cloudwalkerEventDeliveryType;
   
    private String metricsTenant;
    /**
     * Starts as an empty list, so getAccess returns an empty list rather than null unless null is
     * set explicitly.
     */
    private List<String> access = new ArrayList<>();
    
    private Security security;
    
    
    @JsonIgnore
    public boolean isApi()
    {
    	// The result depends only on StringUtil.isNotEmpty applied to basePath, and the other API
    	// fields play no part.
    	return StringUtil.isNotEmpty(basePath);
    }
    
    @JsonIgnore
    public boolean isEvent()
    {
    	return StringUtil.isNotEmpty(eventType);
    }
    
    @JsonIgnore
    public boolean isFile()
    {
    	return StringUtil.isNotEmpty(fileType);
    }
    
    @JsonIgnore
    public boolean isMetrics()
    {
    	return StringUtil.isNotEmpty(metricsTenant);
    }
    
    @JsonIgnore
    public boolean isBasicAuth()
    {
    	// Checks for a missing security block before reading basicAuth. As with
    	// Security.checkIfBasicAuth, any present basicAuth object counts, whatever its contents.
    	if(security != null && security.getBasicAuth() != null)
    	{
    		return true;
    	}
    	
    	return false;
    }
    
   
    // Setters
    
    public void setBasePath(final String basePath)
    {
        this.basePath = basePath;
    }
    
    @Deprecated
    public void setOauthConfig(final OauthConfig oauthConfig)
    {
        this.oauthConfig = oauthConfig;
    }
    
    public void setEnforceGetHttpRequestMethodForHealthCheck(final Boolean enforceGetHttpRequestMethodForHealthCheck)
    {
        this.enforceGetHttpRequestMethodForHealthCheck = enforceGetHttpRequestMethodForHealthCheck;
    }
  
    public void setEventType(final String eventType)
    {
        this.eventType = eventType;
    }
    
    
    public void setCallback(final String callback)
    {
        this.callback = callback;
    }
    
    
    public void setDeliveryType(final String deliveryType)
    {
        this.deliveryType = deliveryType;
    }


	public void setPayloadType(final String payloadType)
	{
		this.payloadType = payloadType;
	}


	public void setTrigger(Trigger trigger)
	{
		this.trigger = trigger;
	}


	public void setScopes(final List<String> scopes)
    {
        this.scopes = scopes;
    }

	public void setFileType(final String fileType)
	{
		this.fileType = fileType;
	}
	
	
	public void setFileNewNotificationsUrl(final String fileNewNotificationsUrl)
	{
		this.fileNewNotificationsUrl = fileNewNotificationsUrl;
	}


	public void setFileReadyNotificationsUrl(final String fileReadyNotificationsUrl)
	{
		this.fileReadyNotificationsUrl = fileReadyNotificationsUrl;
	}


	public void setFilePartAvailableNotificationsUrl(
			final String filePartAvailableNotificationsUrl)
	{
		this.filePartAvailableNotificationsUrl = filePartAvailableNotificationsUrl;
	}
	
	
	public void setCloudwalkerEventDeliveryType(
			final DeliveryType cloudwalkerEventDeliveryType)
	{
		this.cloudwalkerEventDeliveryType = cloudwalkerEventDeliveryType;
	}
	
	
	public void setMetricsTenant(final String metricsTenant)
	{
		this.metricsTenant = metricsTenant;
	}
	
	
	public void setAccess(List<String> access)
	{
		this.access = access;
	}
	
	public void setSecurity(Security security)
	{
		this.security = security;
	}

	// Getters

	public String getBasePath()
    {
        return this.basePath;
    }
    
    @Deprecated
    public OauthConfig getOauthConfig()
    {
        return this.oauthConfig;
    }
    
    public Boolean getEnforceGetHttpRequestMethodForHealthCheck()
    {
        return this.enforceGetHttpRequestMethodForHealthCheck;
    }
    
	public String getEventType()
    {
        return this.eventType;
    }
	
 
    public String getCallback()
    {
        return this.callback;
    }
   
    
    public String getDeliveryType()
    {
        return this.deliveryType;
    }


	public String getPayloadType()
	{
		return this.payloadType;
	}


	public Trigger getTrigger()
	{
		return this.trigger;
	}


	public List<String> getScopes()
    {
        return this.scopes;
    }


	public String getFileType()
	{
		return this.fileType;
	}


	public String getFileNewNotificationsUrl()
	{
		return fileNewNotificationsUrl;
	}


	public String getFileReadyNotificationsUrl()
	{
		return fileReadyNotificationsUrl;
	}


	public String getFilePartAvailableNotificationsUrl()
	{		
		return this.filePartAvailableNotificationsUrl;
	}
	
	
	public DeliveryType getCloudwalkerEventDeliveryType()
	{
		return this.cloudwalkerEventDeliveryType;
	}
	
	
	public String getMetricsTenant()
	{
		return this.metricsTenant;
	}
	
	
	public List<String> getAccess()
	{
		return this.access;
	}
	
	public Security getSecurity()
	{
		return this.security;
	} 
}
