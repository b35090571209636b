/*
 * Holds the type string that FileType uses in label lookups, the category read by
 * validateCategory, and a version string.
 */
package de.meldalio.ei.cloudwalker.api.resource.filetype.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.organization.api.foundation.Category;

public class FileTypeSpec extends ResourceSpecImpl {
	private String type;
	private Category category;
	/**
	 * Stays "1.x" unless setCwVersion replaces it.
	 */
	private String cwVersion = "1.x";

	public void setType(String type) {
		this.type = type;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public void setCwVersion(String cwVersion) {
		this.cwVersion = cwVersion;
	}

	public String getType() {
		return type;
	}

	public Category getCategory() {
		return category;
	}

	public String getCwVersion() {
		return cwVersion;
	}
}
