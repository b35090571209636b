/*
 * Collects, as a mutable bean on top of ResourceStatusImpl, the resources resolved for one rover:
 * owning team and zone, single references to an application, permission set, client and listener
 * application, and lists of references for API, event, metrics and file exposures and
 * subscriptions, plus event specifications and listeners. Every member is a plain getter or setter
 * with no validation or derived logic, so keeping the lists consistent with each other is up to
 * whoever fills them. The four deprecated string sets sit alongside the typed references and
 * follow the same pattern.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposureRef;
import de.meldalio.ei.cloudwalker.api.resource.filesubscription.model.FileSubscriptionRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.heimdall.api.resource.client.model.ClientRef;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposureRef;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.permission.api.resource.permissionset.model.PermissionSetRef;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposureRef;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscriptionRef;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecificationRef;
import de.meldalio.ei.spectre.api.resource.listener.model.ListenerRef;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposureRef;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscriptionRef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoverStatus extends ResourceStatusImpl 
{
	/**
	 * Team and zone are plain strings that stay null until set, and nothing here checks them
	 * against the references below.
	 */
	private String team;
	private String zone;
	
	/**
	 * Unlike the collections, the single references start as null, so readers must handle an unset
	 * application, permission set or client.
	 */
	private ApplicationRef application;
	private PermissionSetRef permission;
	private ClientRef clientRef;
	
	/**
	 * Each collection starts as an empty ArrayList, so a freshly built status returns empty lists
	 * rather than null. Calling a setter with null replaces the list, and the getter then returns
	 * null.
	 */
	private List<ApiExposureRef> apiExposures = new ArrayList<>();
	private List<ApiSubscriptionRef> apiSubscriptions = new ArrayList<>();
	
	private List<EventSpecificationRef> eventSpecifications = new ArrayList<>();
	private List<EventExposureRef> eventExposures = new ArrayList<>();
	
	/**
	 * Written with its full package because the simple name ApplicationRef is already taken by the
	 * imported type used by the application field. The two types are distinct and not
	 * interchangeable.
	 */
	private de.meldalio.ei.spectre.api.resource.application.model.ApplicationRef listenerApplication;
	private List<ListenerRef> listeners = new ArrayList<>();
	private List<EventSubscriptionRef> eventSubscriptions = new ArrayList<>();
	
	private List<MetricsExposureRef> metricsExposures = new ArrayList<>();
	private List<MetricsSubscriptionRef> metricsSubscriptions = new ArrayList<>();
	
	private List<FileExposureRef> fileExposures = new ArrayList<>();
	private List<FileSubscriptionRef> fileSubscriptions = new ArrayList<>();
	
	
	/**
	 * The deprecated sets start as empty HashSets, so duplicate names added through the getters
	 * collapse into one and no order is kept.
	 */
	@Deprecated
	private Set<String> missingApis = new HashSet<>();
	
	@Deprecated
	private Set<String> missingApiExposures = new HashSet<>();
	
	@Deprecated
	private Set<String> missingEventTypes = new HashSet<>();
	
	@Deprecated
	private Set<String> missingEventExposures = new HashSet<>();


	public void setTeam(String team)
	{
		this.team = team;
	}
	
	
	public void setZone(String zone)
	{
		this.zone = zone;
	}

	
	public void setApplication(ApplicationRef application)
	{
		this.application = application;
	}
	
	
	public void setPermission(PermissionSetRef permission)
	{
		this.permission = permission;
	}
	
	public void setClientRef(ClientRef clientRef)
	{
		this.clientRef = clientRef;
	}
	
	
	/**
	 * Stores the given list by reference without copying, so later changes the caller makes to
	 * that list show up in this status.
	 */
	public void setApiExposures(List<ApiExposureRef> apiExposures)
	{
		this.apiExposures = apiExposures;
	}
	
	
	public void setApiSubscriptions(List<ApiSubscriptionRef> apiSubscriptions)
	{
		this.apiSubscriptions = apiSubscriptions;
	}

	
	public void setEventSpecifications(List<EventSpecificationRef> eventSpecifications)
	{
		this.eventSpecifications = eventSpecifications;
	}
	
	
	public void setEventExposures(List<EventExposureRef> eventExposures)
	{
		this.eventExposures = eventExposures;
	}
	
	
	public void setListenerApplication(de.meldalio.ei.spectre.api.resource.application.model.ApplicationRef listenerApplication)
	{
		this.listenerApplication = listenerApplication;
	}
	
	
	public void setListeners(List<ListenerRef> listeners)
	{
		this.listeners = listeners;
	}
	
	
	public void setEventSubscriptions(List<EventSubscriptionRef> eventSubscriptions)
	{
		this.eventSubscriptions = eventSubscriptions;
	}
	
	public void setMetricsExposures(List<MetricsExposureRef> metricsExposures)
	{
		this.metricsExposures = metricsExposures;
	}


	public void setMetricsSubscriptions(List<MetricsSubscriptionRef> metricsSubscriptions)
	{
		this.metricsSubscriptions = metricsSubscriptions;
	}
	
	
	public void setFileExposures(List<FileExposureRef> fileExposures)
	{
		this.fileExposures = fileExposures;
	}


	public void setFileSubscriptions(List<FileSubscriptionRef> fileSubscriptions)
	{
		this.fileSubscriptions = fileSubscriptions;
	}
	
	
	/**
	 * Replaces the whole set by reference, as the list setters do, so the initial empty set is
	 * discarded.
	 */
	@Deprecated
	public void setMissingApis(Set<String> missingApis)
	{
		this.missingApis = missingApis;
	}
	
	@Deprecated
	public void setMissingApiExposures(Set<String> missingApiExposures)
	{
		this.missingApiExposures = missingApiExposures;
	}
	
	@Deprecated
	public void setMissingEventTypes(Set<String> missingEventTypes)
	{
		this.missingEventTypes = missingEventTypes;
	}
	
	@Deprecated
	public void setMissingEventExposures(Set<String> missingEventExposures)
	{
		this.missingEventExposures = missingEventExposures;
	}
	
	
	public String getTeam()
	{
		return team;
	}
	
	
	public String getZone()
	{
		return zone;
	}
	

	public ApplicationRef getApplication()
	{
		return application;
	}
	
	
	public PermissionSetRef getPermission()
	{
		return permission;
	}
	
	public ClientRef getClientRef()
	{
		return clientRef;
	}
	
	
	/**
	 * Returns the live list, not a copy, so adding to or removing from it changes this status
	 * directly.
	 */
	public List<ApiExposureRef> getApiExposures()
	{
		return apiExposures;
	}	
	
	
	public List<ApiSubscriptionRef> getApiSubscriptions()
	{
		return apiSubscriptions;
	}
	

	public List<EventSpecificationRef> getEventSpecifications()
	{
		return eventSpecifications;
	}

	
	public List<EventExposureRef> getEventExposures()
	{
		return eventExposures;
	}
	
	
	public de.meldalio.ei.spectre.api.resource.application.model.ApplicationRef getListenerApplication()
	{
		return listenerApplication;
	}
	
	
	public List<ListenerRef> getListeners()
	{
		return listeners;
	}
	
	
	public List<EventSubscriptionRef> getEventSubscriptions()
	{
		return eventSubscriptions;
	}

	
	public List<MetricsExposureRef> getMetricsExposures()
	{
		return metricsExposures;
	}
	
	
	public List<MetricsSubscriptionRef> getMetricsSubscriptions()
	{
		return metricsSubscriptions;
	}
	
	
	public List<FileExposureRef> getFileExposures()
	{
		return fileExposures;
	}
	
	
	public List<FileSubscriptionRef> getFileSubscriptions()
	{
		return fileSubscriptions;
	}
	
	@Deprecated
	public Set<String> getMissingApis()
	{
		return missingApis;
	}
	
	@Deprecated
	public Set<String> getMissingApiExposures()
	{
		return missingApiExposures;
	}
	
	@Deprecated
	public Set<String> getMissingEventTypes()
	{
		return missingEventTypes;
	}
	
	@Deprecated
	public Set<String> getMissingEventExposures()
	{
		return missingEventExposures;
	}
}
