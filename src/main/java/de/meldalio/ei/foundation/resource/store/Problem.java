/*
 * Describes a failure, optionally tied to a resource. The fluent with methods build it up, while
 * the plain setters and getters serve Jackson, which binds it as an ordinary bean.
 */
package de.meldalio.ei.foundation.resource.store;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.utilities.Util;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class Problem {
	private ResourceRef resource;
	private String context;
	private String message;
	private String cause;
	private String details;

	public Problem(){}

	public Problem(String message) {
		this.message = message;
	}

	/**
	 * Util.msg fills the #n placeholders from values, as in the exception messages of this
	 * package.
	 */
	public Problem withMessage(String m, Object... values) {
		message = Util.msg(m, values);
		return this;
	}

	public Problem withDetails(String details) {
		this.details = details;
		return this;
	}

	public Problem withContext(String context) {
		this.context = context;
		return this;
	}

	public Problem withCause(String cause) {
		this.cause = cause;
		return this;
	}

	/**
	 * cause gets only the root cause's message, while details get the full stack trace of t itself
	 * and overwrite any earlier details. A null t leaves both unchanged.
	 */
	public Problem withCause(Throwable t) {
		if (t != null) {
			Throwable rc = Util.getRootCause(t);
			cause = rc.getMessage();
			details = Util.getStackTrace(t);
		}
		return this;
	}

	/**
	 * Wraps the item in a new ResourceRef, replacing any resource set before.
	 */
	public Problem withResource(ResourceItem ri) {
		resource = new ResourceRef().with(ri);
		return this;
	}

	public void setResource(final ResourceRef resource) {
		this.resource = resource;
	}

	public void setContext(final String context) {
		this.context = context;
	}

	public void setMessage(final String message) {
		this.message = message;
	}

	public void setCause(final String cause) {
		this.cause = cause;
	}

	public void setDetails(final String details) {
		this.details = details;
	}

	public ResourceRef getResource() {
		return resource;
	}

	public String getContext() {
		return context;
	}

	public String getMessage() {
		return message;
	}

	public String getCause() {
		return cause;
	}

	public String getDetails() {
		return details;
	}
}
