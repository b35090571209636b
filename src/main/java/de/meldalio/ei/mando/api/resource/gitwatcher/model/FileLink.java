package de.meldalio.ei.mando.api.resource.gitwatcher.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The detail of a file which contains linked resources
 */
public class FileLink {

	/**
	 * The relative file path inside the repository.
	 */
	private String path;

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
	 * Starts empty, but the setter can replace it with null, so readers should not assume a list.
	 */
	private List<ResourceLink> resources = new ArrayList<>();

	public void setPath(final String path) {
		this.path = path;
	}

	public void setNamespace(final String namespace) {
		this.namespace = namespace;
	}

	/**
	 * A Boolean rather than a boolean so that null can mean inherit the protection.
	 */
	public void setProtection(final Boolean protection) {
		this.protection = protection;
	}

	/**
	 * Replaces the whole map; it is not merged, and the empty default is dropped.
	 */
	public void setLabels(final Map<String, String> labels) {
		this.labels = labels;
	}

	public void setResources(final List<ResourceLink> resources) {
		this.resources = resources;
	}

	public String getPath() {
		return path;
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

	public List<ResourceLink> getResources() {
		return resources;
	}

}
