/*
 * Base for Jackson-serialized Kubernetes subresources that hold named string values in a
 * properties map. The addData, getData and removeData methods work on that map and create it again
 * if it was set to null. They never touch the separate data list. equals and hashCode both compare
 * the YAML rendering, so two instances are equal exactly when they serialize the same way.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.KubernetesResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JsonDeserializer.None makes Jackson use its default bean deserialization for this type instead
 * of a custom deserializer.
 */
@JsonDeserialize (using = JsonDeserializer.None.class)
public abstract class Subresource implements KubernetesResource
{
	private Map<String, Object> properties = new HashMap<> ();
    
	private List<Data> data; 
	

	public Subresource() {
	}
	
	public void addData (String name, String value)
	{
		if (properties == null) 
			properties = new HashMap<> ();
		
		properties.put (name, value);	
	}
	
	
	// Values are cast to String, so a non-string value put in through setProperties throws
	// ClassCastException here.
	public String getData (String name)
	{
		if (properties != null)
			return (String)properties.get (name);
		
		return null;
	}
	

	// An empty string counts as missing and yields the default, just like null.
	public String getData (String name, String defaultValue)
	{
		String value = getData (name);
		
		if (StringUtil.isNotEmpty (value))
			return value;
		
		return defaultValue;
	}
	

	public void removeData (String name)
	{
		if (properties != null) 
			properties.remove (name);	
	}
	
	
	@Override
	public boolean equals (Object obj)
	{
		if (obj == null)
			return false;
		
		// Requires the exact same runtime class, so instances of two different subclasses are
		// never equal, even if their YAML matches.
		if (obj.getClass() != this.getClass())
			return false;
		
		String y1 = YamlUtil.toString (this);
		String y2 = YamlUtil.toString (obj);
		
		return y1.equals (y2);
	}


	@Override
	public int hashCode ()
	{
		// Equal YAML renderings give equal hashes. YamlUtil.toString is not used here, as its error
		// text calls toString and so hashCode again.
		try
		{
			return YamlUtil.getObjectMapper().writeValueAsString (this).hashCode ();
		}
		catch (Exception e)
		{
			return getClass().hashCode ();
		}
	}


	public void setProperties(final Map<String, Object> properties) 
	{
		this.properties = properties;
	}



	public void setData(final List<Data> data) 
	{
		this.data = data;
	}


	
	public Map<String, Object> getProperties() 
	{
		return properties;
	}



	public List<Data> getData() 
	{
		return data;
	}
}
