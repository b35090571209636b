/*
 * Test-style spec with one string and one int, each with a plain getter and setter.
 */
package de.meldalio.ei.foundation.resource.roof.foobar.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

/**
 * None tells Jackson to use its standard bean deserializer for this class rather than any custom
 * one.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class FooBarSpec extends ResourceSpecImpl {

	/**
	 * Starts non-null, so a spec built without the setter reads back a string, not null;
	 * intAttribute starts at 0.
	 */
	private String stringAttribute = "";
	private int intAttribute;

	public void setStringAttribute(final String stringAttribute) {
		this.stringAttribute = stringAttribute;
	}

	public void setIntAttribute(final int intAttribute) {
		this.intAttribute = intAttribute;
	}

	public String getStringAttribute() {
		return stringAttribute;
	}

	public int getIntAttribute() {
		return intAttribute;
	}
}
