/*
 * Holds the desired state of an Api as plain properties that the setters store without any checks.
 * The base path is the key the rest of the model relies on: Api.buildName derives names and labels
 * from it, and exposures and subscriptions are looked up by it.
 */
package de.meldalio.ei.stargate.api.resource.api.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.organization.api.foundation.Category;
import de.meldalio.ei.stargate.api.foundation.Security;

public class ApiSpec extends ResourceSpecImpl {

	private String name;
	private String version;
	private String specification;
	private String basePath;
	/**
	 * May be null; Api.validateCategory then treats the Api as SYSTEM.
	 */
	private Category category;
	private Security security;

	public void setName(final String name) {
		this.name = name;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	public void setSpecification(final String specification) {
		this.specification = specification;
	}

	public void setBasePath(final String basePath) {
		this.basePath = basePath;
	}

	public void setCategory(final Category category) {
		this.category = category;
	}

	public void setSecurity(final Security security) {
		this.security = security;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getSpecification() {
		return specification;
	}

	public String getBasePath() {
		return basePath;
	}

	public Category getCategory() {
		return category;
	}

	public Security getSecurity() {
		return security;
	}
}
