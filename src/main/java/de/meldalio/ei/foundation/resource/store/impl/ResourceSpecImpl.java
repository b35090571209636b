package de.meldalio.ei.foundation.resource.store.impl;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.ResourceSpec;

import lombok.Getter;
import lombok.Setter;

/**
 * This is the base class to implement the spec part of a resource.
 * It shall be derived by each resource specification as in
 * <code>
 * public class ServiceGroupSpec extends ResourceSpecImpl {
 *     private String apiVersion;
 *     public String getApiVersion() { return this.apiVersion; }
 *     public void setApiVersion(String value) { this.apiVersion = value; }
 * }
 * </code>
 *
 * The ResourceSpecImpl contains also some additional properties.
 *
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public abstract class ResourceSpecImpl extends Subresource implements ResourceSpec {

	/**
	 * Carbon copy flag of the according resource.
	 */
	@Getter
	@Setter
	private Boolean carbonCopy;

}
