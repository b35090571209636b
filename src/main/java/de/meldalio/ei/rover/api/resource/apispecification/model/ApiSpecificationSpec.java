/*
 * Describes one API: its name, base path, three version parts, category, description, full
 * specification text and security settings. Each field has a plain getter and setter, and nothing
 * here validates or links the values.
 */
package de.meldalio.ei.rover.api.resource.apispecification.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.organization.api.foundation.Category;
import de.meldalio.ei.rover.api.resource.rover.model.Security;

/**
 * An API document with its base path, name, version parts, category and the full specification
 * text.
 */
public class ApiSpecificationSpec extends ResourceSpecImpl {

	private String apiName;
	/**
	 * Stored exactly as given; no slash is added or removed.
	 */
	private String basePath;
	/**
	 * The version parts are primitive ints that default to 0, so a spec whose only version call is
	 * setMajorVersion(2) reads back as 2, 0 and 0.
	 */
	private int majorVersion;
	private int minorVersion;
	private int microVersion;
	/**
	 * Category comes from the organization api package and is kept by reference.
	 */
	private Category category;
	private String description;
	/**
	 * The whole document as one string; its format is not checked here.
	 */
	private String specification;
	/**
	 * Security is the rover model's type, kept by reference; it is null until set.
	 */
	private Security security;

	public void setApiName(final String apiName) {
		this.apiName = apiName;
	}

	public void setBasePath(final String basePath) {
		this.basePath = basePath;
	}

	public void setMajorVersion(final int majorVersion) {
		this.majorVersion = majorVersion;
	}

	public void setMinorVersion(final int minorVersion) {
		this.minorVersion = minorVersion;
	}

	public void setMicroVersion(final int microVersion) {
		this.microVersion = microVersion;
	}

	public void setCategory(final Category category) {
		this.category = category;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public void setSpecification(final String specification) {
		this.specification = specification;
	}

	public void setSecurity(final Security security) {
		this.security = security;
	}

	public String getApiName() {
		return apiName;
	}

	public String getBasePath() {
		return basePath;
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public int getMinorVersion() {
		return minorVersion;
	}

	public int getMicroVersion() {
		return microVersion;
	}

	public Category getCategory() {
		return category;
	}

	public String getDescription() {
		return description;
	}

	public String getSpecification() {
		return specification;
	}

	public Security getSecurity() {
		return security;
	}
}
