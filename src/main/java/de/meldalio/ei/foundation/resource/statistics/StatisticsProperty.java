/*
 * Named statistics value with references to selected resources. StatisticsBuilder stores Integer
 * counts in value and adds references only for blocked, failed or pending resources.
 */
package de.meldalio.ei.foundation.resource.statistics;

import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.impl.GenericResourceRef;

import java.util.ArrayList;
import java.util.List;

public class StatisticsProperty {
	// members
	
	private String						name;
	/**
	 * Typed as Object, but the CSV writer casts it to Integer.
	 */
	private Object						value;
	private List<GenericResourceRef>	resources	= new ArrayList<>();
	
	// construction
	
	public void addResource(ResourceItem ri) {
		// Stores a reference built from the item rather than the item itself.
		resources.add(new GenericResourceRef().with(ri));
	}

	// setter & getter
	
	public void setName(final String name) {
		this.name = name;
	}
	
	public void setValue(final Object value) {
		this.value = value;
	}
	
	public void setResources(final List<GenericResourceRef> resources) {
		this.resources = resources;
	}
	
	public String getName() {
		return name;
	}
	
	public Object getValue() {
		return value;
	}
	
	public List<GenericResourceRef> getResources() {
		return resources;
	}
}
