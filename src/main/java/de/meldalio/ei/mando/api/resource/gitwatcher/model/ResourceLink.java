package de.meldalio.ei.mando.api.resource.gitwatcher.model;

import de.meldalio.ei.foundation.resource.info.ResourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A resource type and resource plural which exist in the repository.
 * Supports only the legacy way to specify resource plurals.
 */
public class ResourceLink {

	/**
	 * The target namespace - null if the identical namespace should be used.
	 */
	private String namespace;

	/**
	 * The protection flag- null if the identical protection should be used.
	 */
	private Boolean protection;

	/**
	 * A list of static labels which are added to all resources which are extracted from the file.
	 */
	private Map<String, String> labels = new HashMap<>();

	/**
	 * Starts empty, but the setter can replace it with null.
	 */
	private List<ResourceInfo> types = new ArrayList<>();

	public void setNamespace(final String namespace) {
		this.namespace = namespace;
	}

	/**
	 * A Boolean so that null can mean inherit the protection.
	 */
	public void setProtection(final Boolean protection) {
		this.protection = protection;
	}

	/**
	 * Replaces the whole map; nothing here merges these labels with those of the enclosing
	 * FileLink.
	 */
	public void setLabels(final Map<String, String> labels) {
		this.labels = labels;
	}

	public void setTypes(final List<ResourceInfo> types) {
		this.types = types;
	}

	public String getNamespace() {
		return namespace;
	}

	public Boolean getProtection() {
		return protection;
	}

	public Map<String, String> getLabels() {
		return labels;
	}

	public List<ResourceInfo> getTypes() {
		return types;
	}

}
