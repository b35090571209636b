/*
 * Extends a resource info with the usage types under which a resource is used; equality still
 * ignores this list.
 */
package de.meldalio.ei.foundation.resource.info;

import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;

import java.util.ArrayList;
import java.util.List;

public class ResourceUsageInfo extends ResourceInfo {
	List<ResourceUsageType> types = new ArrayList<ResourceUsageType>();

	public ResourceUsageInfo() {
	}

	public ResourceUsageInfo(ResourceInfo ri) {
		super(ri);
	}

	public ResourceUsageInfo(ResourceUsageInfo rui) {
		super(rui);
		// Fills this object's own fresh list, so later changes to the source's list do not reach
		// the copy.
		this.types.addAll(rui.types);
	}

	public void setTypes(final List<ResourceUsageType> types) {
		this.types = types;
	}

	public List<ResourceUsageType> getTypes() {
		return this.types;
	}
}
