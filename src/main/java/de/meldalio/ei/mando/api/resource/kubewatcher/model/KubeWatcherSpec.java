/*
 * Describes a Kubernetes watcher by a token string, a label map and a list of ResourceInfo types.
 * It only stores values; the map and list start empty, the token starts null.
 */
package de.meldalio.ei.mando.api.resource.kubewatcher.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.store.ResourceSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class KubeWatcherSpec implements ResourceSpec
{

	private String token;

	/**
	 * Has package visibility, so classes in this package can reach it directly as well as through
	 * the accessors; starts as an empty HashMap.
	 */
	Map<String, String> labels = new HashMap<>();

	/**
	 * Starts empty, so a spec without types yields an empty list rather than null.
	 */
	private List<ResourceInfo> types = new ArrayList<>();


	// #####################################################
	// ### SETTER
	// #####################################################


	public void setToken(String token)
	{
		this.token = token;
	}


	public void setLabels(Map<String, String> labels)
	{
		this.labels = labels;
	}


	public void setTypes(List<ResourceInfo> types)
	{
		this.types = types;
	}


	// #####################################################
	// ### GETTER
	// #####################################################


	public String getToken()
	{
		return token;
	}


	public Map<String,String> getLabels()
	{
		return labels;
	}


	public List<ResourceInfo> getTypes()
	{
		return types;
	}

}
