/*
 * Holds a handler's description as inherited item data plus two lists, used resources and trafos.
 * The overridden method runs the inherited step, then repeats it on every entry of both lists.
 */
package de.meldalio.ei.foundation.resource.info;

import java.util.ArrayList;
import java.util.List;

public class ResourceHandlerInfo extends ItemInfo {
	List<ResourceUsageInfo> usedResources = new ArrayList<ResourceUsageInfo>();
	List<ResourceTrafoInfo> trafos = new ArrayList<ResourceTrafoInfo>();

	@Override
	public void obfuscate() {
		super.obfuscate();
		usedResources.stream().forEach(s -> s.obfuscate());
		trafos.stream().forEach(s -> s.obfuscate());
	}

	/**
	 * Keeps the caller's list itself, not a copy, and a null list makes the overridden method
	 * throw.
	 */
	public void setUsedResources(final List<ResourceUsageInfo> usedResources) {
		this.usedResources = usedResources;
	}

	public void setTrafos(final List<ResourceTrafoInfo> trafos) {
		this.trafos = trafos;
	}

	public List<ResourceUsageInfo> getUsedResources() {
		return this.usedResources;
	}

	public List<ResourceTrafoInfo> getTrafos() {
		return this.trafos;
	}

}
