package de.meldalio.ei.beskar.api.resource.foundation;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * An abstraction for either an operator or an agent.
 *
 */
public abstract class AbstractOperator extends BeskarResource {

  /**
   * Returns the specification.
   */
  @JsonIgnore
  public AbstractOperatorSpec getAbstractSpec() {
    // Throws ClassCastException if spec() is not an AbstractOperatorSpec. JsonIgnore keeps this
    // getter out of serialized output.
    return (AbstractOperatorSpec) spec();
  }

  /**
   * Returns the status.
   */
  @JsonIgnore
  public AbstractOperatorStatus getAbstractStatus() {
    // Throws ClassCastException if status() is not an AbstractOperatorStatus.
    return (AbstractOperatorStatus) status();
  }
}
