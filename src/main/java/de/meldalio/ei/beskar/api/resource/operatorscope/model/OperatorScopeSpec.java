package de.meldalio.ei.beskar.api.resource.operatorscope.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.beskar.api.resource.foundation.AbstractAbstractOperatorSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Same as the resource: forces default Jackson bean deserialization for the spec.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class OperatorScopeSpec extends AbstractAbstractOperatorSpec {
	/** The Name of scope  */
	String name;
	/** The OCI repository where to find the operator */
	String repository;
	/** The OCI version of the operator */
	String version;
	/** global list of namespaces for group */
	List<String> namespaces = new ArrayList<>();
	/** host postfix for ingress domain */
	String hostPostfix;

	/**
	 * This name is separate from the resource name that OperatorScope.getOperators matches
	 * against.
	 */
	public void setName(final String name) {
		this.name = name;
	}

	public void setRepository(final String repository) {
		this.repository = repository;
	}

	public void setVersion(final String version) {
		this.version = version;
	}

	/**
	 * Stores the list as given. A null argument replaces the empty default list.
	 */
	public void setNamespaces(final List<String> namespaces) {
		this.namespaces = namespaces;
	}

	/**
	 * Used in ingress hosts as "<operator>--<hostPostfix>.<domain>".
	 */
	public void setHostPostfix(final String hostPostfix) {
		this.hostPostfix = hostPostfix;
	}

	public String getName() {
		return this.name;
	}

	public String getRepository() {
		return this.repository;
	}

	public String getVersion() {
		return this.version;
	}

	public List<String> getNamespaces() {
		return this.namespaces;
	}

	public String getHostPostfix() {
		return this.hostPostfix;
	}
}
