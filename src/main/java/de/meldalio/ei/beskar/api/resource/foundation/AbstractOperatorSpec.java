/*
 * Extends the shared operator settings with the values that choose what to run: scope, token,
 * container image and Java class. The JsonDeserializer.None annotation keeps Jackson on plain bean
 * deserialization for this subclass as well.
 */
package de.meldalio.ei.beskar.api.resource.foundation;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Operator custom resource specification.
 *
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class AbstractOperatorSpec extends AbstractAbstractOperatorSpec {

  /**
   * Operator scope.
   */
  String scope;

  /**
   * Operator token.
   */
  String token;

  /**
   * Docker image.
   */
  String image;

  /**
   * Java class.
   */
  String javaClass;

  /* Getter and setter */

  public void setScope(final String scope) {
    this.scope = scope;
  }

  public void setToken(final String token) {
    this.token = token;
  }

  public void setImage(final String image) {
    this.image = image;
  }

  public void setJavaClass(final String javaClass) {
    this.javaClass = javaClass;
  }

  /**
   * All four fields start null, so each getter returns null until the spec sets that value.
   */
  public String getScope() {
    return scope;
  }

  public String getToken() {
    return token;
  }

  public String getImage() {
    return image;
  }

  public String getJavaClass() {
    return javaClass;
  }
}
