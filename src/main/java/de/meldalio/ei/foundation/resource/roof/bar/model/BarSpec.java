/*
 * Desired state of a Bar: a string that defaults to empty, an int that defaults to 0, and a Foo
 * reference that Bar.validate requires.
 */
package de.meldalio.ei.foundation.resource.roof.bar.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.roof.foo.model.FooRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class BarSpec extends ResourceSpecImpl {
  private String stringAttribute = "";

  private int intAttribute;

  /**
   * Null until set; Bar.validate marks the resource invalid while it is null.
   */
  private FooRef foo;

  public void setStringAttribute(final String stringAttribute) {
    this.stringAttribute = stringAttribute;
  }

  public void setIntAttribute(final int intAttribute) {
    this.intAttribute = intAttribute;
  }

  public void setFoo(final FooRef foo) {
    this.foo = foo;
  }

  public String getStringAttribute() {
    return stringAttribute;
  }

  public int getIntAttribute() {
    return intAttribute;
  }

  public FooRef getFoo() {
    return foo;
  }
}
