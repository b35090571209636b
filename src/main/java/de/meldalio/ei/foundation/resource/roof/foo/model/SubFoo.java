/*
 * A nested entry inside FooSpec with a text value and an optional number.
 */
package de.meldalio.ei.foundation.resource.roof.foo.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class SubFoo {

	/**
	 * Defaults to "" so reads return an empty string until a value is set.
	 */
	private String stringAttribute = "";
	/**
	 * A boxed Integer, so an unset value stays null, unlike FooSpec's primitive field, which reads
	 * as 0.
	 */
	private Integer intAttribute;

	public void setStringAttribute(final String stringAttribute) {
		this.stringAttribute = stringAttribute;
	}

	public void setIntAttribute(final Integer intAttribute) {
		this.intAttribute = intAttribute;
	}

	public String getStringAttribute() {
		return stringAttribute;
	}

	public Integer getIntAttribute() {
		return intAttribute;
	}
}
