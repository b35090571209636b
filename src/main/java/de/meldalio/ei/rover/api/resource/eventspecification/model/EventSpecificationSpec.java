/*
 * Plain bean that carries an event specification's type, version, category, description and
 * specification text as the spec part of a stored resource. Each getter and setter reads or writes
 * its field directly, without checks, so any field stays null until it is set.
 */
package de.meldalio.ei.rover.api.resource.eventspecification.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.organization.api.foundation.Category;

/**
 * An event document keyed by its event type, with version, category and specification text.
 */
public class EventSpecificationSpec extends ResourceSpecImpl {

	/**
	 * Per the class comment this is the document's key, but nothing here checks that it is set or
	 * unique.
	 */
	private String type;
	private String version;
	private Category category;
	private String description;
	private String specification;

	public void setType(final String type) {
		this.type = type;
	}

	public void setVersion(final String version) {
		this.version = version;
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

	public String getType() {
		return type;
	}

	public String getVersion() {
		return version;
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
}
