/*
 * Holds the desired state of a Foo: a text value, a number, nested SubFoo entries and a list of
 * strings.
 */
package de.meldalio.ei.foundation.resource.roof.foo.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.ArrayList;
import java.util.List;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class FooSpec extends ResourceSpecImpl {

	/**
	 * Defaults to "" so the getter does not return null until a value is set; an unset
	 * intAttribute reads as 0.
	 */
	private String stringAttribute = "";
	private int intAttribute;
	/**
	 * Both lists are final and have no setters, so their contents can only change through the list
	 * that the getter returns.
	 */
	private final List<SubFoo> subFoos = new ArrayList<>();
	private final List<String> stringList = new ArrayList<>();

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

	public List<SubFoo> getSubFoos() {
		return subFoos;
	}

	public List<String> getStringList() {
		return stringList;
	}
}
