/*
 * Records the outcome of a git watcher run as six lists layered on the shared ResourceStatusImpl
 * fields. Three lists hold GenericResourceRef entries for observed, modified and invalid
 * resources, and three hold strings for valid, invalid and ignored files. Every list starts empty
 * rather than null, and the getters hand out the live lists, so changes made through them alter
 * this status directly.
 */
package de.meldalio.ei.mando.api.resource.gitwatcherrun.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.GenericResourceRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import java.util.ArrayList;
import java.util.List;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class GitWatcherRunStatus extends ResourceStatusImpl
{

	/**
	 * The empty default lets callers add entries without a null check, until a setter replaces the
	 * list.
	 */
	private List<GenericResourceRef> observedResources = new ArrayList<>();
	private List<GenericResourceRef> modifiedResources = new ArrayList<>();
	private List<GenericResourceRef> invalidResources = new ArrayList<>();

	private List<String> validFiles = new ArrayList<>();
	private List<String> invalidFiles = new ArrayList<>();
	private List<String> ignoredFiles = new ArrayList<>();


	// #####################################################
	// ### SETTER
	// #####################################################


	public void setObservedResources(List<GenericResourceRef> observedResources)
	{
		// Replaces the list wholesale; passing null drops the empty default, so the matching
		// getter then returns null.
		this.observedResources = observedResources;
	}


	public void setModifiedResources(List<GenericResourceRef> modifiedResources)
	{
		this.modifiedResources = modifiedResources;
	}


	public void setInvalidResources(List<GenericResourceRef> invalidResources)
	{
		this.invalidResources = invalidResources;
	}


	public void setValidFiles(List<String> validFiles)
	{
		this.validFiles = validFiles;
	}


	public void setInvalidFiles(List<String> invalidFiles)
	{
		this.invalidFiles = invalidFiles;
	}


	public void setIgnoredFiles(List<String> ignoredFiles)
	{
		this.ignoredFiles = ignoredFiles;
	}


	// #####################################################
	// ### GETTER
	// #####################################################


	public List<GenericResourceRef> getObservedResources()
	{
		return observedResources;
	}


	public List<GenericResourceRef> getModifiedResources()
	{
		return modifiedResources;
	}


	public List<GenericResourceRef> getInvalidResources()
	{
		return invalidResources;
	}


	public List<String> getValidFiles()
	{
		return validFiles;
	}


	public List<String> getInvalidFiles()
	{
		return invalidFiles;
	}


	public List<String> getIgnoredFiles()
	{
		return ignoredFiles;
	}

}
