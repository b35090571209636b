/*
 * Per-kind statistics: a resource count, named properties and an optional error text. toString
 * gives "apiVersion#kind", which StatisticsBuilder uses as the sort key.
 */
package de.meldalio.ei.foundation.resource.statistics;

import java.util.ArrayList;
import java.util.List;

public class ResourceStatistics {
	// members
	
	private String						apiVersion;
	private String						kind;
	private int							count;
	private List<StatisticsProperty>	properties	= new ArrayList<>();
	/**
	 * Holds a stack trace when gathering failed partway. The count and properties then reflect
	 * only the resources read before the failure.
	 */
	private String						error;
	
	// utilities
	
	@Override
	public String toString() {
		return apiVersion + "#" + kind;
	}
	
	/**
	 * Linear search by exact name. Returns the first match, or null when there is none.
	 */
	public StatisticsProperty getProperty(String name) {
		for (StatisticsProperty p : properties) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		
		return null;
	}
	
	/**
	 * Get-or-create: a new property is appended with a null value, so callers must treat null as
	 * zero.
	 */
	public StatisticsProperty ensureProperty(String name) {
		StatisticsProperty p = getProperty(name);
		
		if (p == null) {
			p = new StatisticsProperty();
			p.setName(name);
			properties.add(p);
		}
		
		return p;
	}
	

	// setter & getter
	
	public void setApiVersion(final String apiVersion) {
		this.apiVersion = apiVersion;
	}
	
	public void setKind(final String kind) {
		this.kind = kind;
	}
	
	public void setCount(final int count) {
		this.count = count;
	}
	
	public void setProperties(final List<StatisticsProperty> properties) {
		this.properties = properties;
	}
	
	public void setError(final String error) {
		this.error = error;
	}
	
	public String getApiVersion() {
		return apiVersion;
	}
	
	public String getKind() {
		return kind;
	}
	
	public int getCount() {
		return count;
	}
	
	public List<StatisticsProperty> getProperties() {
		return properties;
	}
	
	public String getError() {
		return error;
	}
}
