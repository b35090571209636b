/*
 * Describes one transformation by name and description plus three lists of resource infos:
 * sources, infos and targets. The overridden method runs the inherited step, then makes the same
 * call on every entry of all three lists, so none may be null then.
 */
package de.meldalio.ei.foundation.resource.info;

import java.util.ArrayList;
import java.util.List;

public class ResourceTrafoInfo extends ItemInfo {
	String name;
	String description;

	List<ResourceInfo> sources = new ArrayList<ResourceInfo>();
	List<ResourceInfo> infos = new ArrayList<ResourceInfo>();
	List<ResourceInfo> targets = new ArrayList<ResourceInfo>();

	@Override
	public void obfuscate() {
		super.obfuscate();
		sources.stream().forEach(s -> s.obfuscate());
		infos.stream().forEach(s -> s.obfuscate());
		targets.stream().forEach(s -> s.obfuscate());
	}

	/**
	 * Overrides the inherited accessor so the name is kept in this class's own field, and getName
	 * reads it back from there.
	 */
	@Override
	public void setName(final String name) {
		this.name = name;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setSources(final List<ResourceInfo> sources) {
		this.sources = sources;
	}

	public void setInfos(final List<ResourceInfo> infos) {
		this.infos = infos;
	}

	public void setTargets(final List<ResourceInfo> targets) {
		this.targets = targets;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public String getDescription() {
		return this.description;
	}

	public List<ResourceInfo> getSources() {
		return this.sources;
	}

	public List<ResourceInfo> getInfos() {
		return this.infos;
	}

	public List<ResourceInfo> getTargets() {
		return this.targets;
	}

}
