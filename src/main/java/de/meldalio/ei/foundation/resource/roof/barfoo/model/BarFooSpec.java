/*
 * Holds the desired state of a BarFoo: a text value, a number and a reference to a Bar resource.
 */
package de.meldalio.ei.foundation.resource.roof.barfoo.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.roof.bar.model.BarRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class BarFooSpec extends ResourceSpecImpl {

	/**
	 * Defaults to the empty string, so getStringAttribute returns "" rather than null until a
	 * value is set.
	 */
	private String stringAttribute = "";
	/**
	 * As a primitive, an unset value reads as 0, not null.
	 */
	private int intAttribute;
	/**
	 * Stays null until a BarRef is set.
	 */
	private BarRef bar;

	public void setStringAttribute(final String stringAttribute) {
		this.stringAttribute = stringAttribute;
	}

	public void setIntAttribute(final int intAttribute) {
		this.intAttribute = intAttribute;
	}

	public void setBar(final BarRef bar) {
		this.bar = bar;
	}

	public String getStringAttribute() {
		return stringAttribute;
	}

	public int getIntAttribute() {
		return intAttribute;
	}

	public BarRef getBar() {
		return bar;
	}
}
