/*
 * Spec for OperatorOperator; it adds nothing to AbstractOperatorSpec, and None.class keeps Jackson
 * on default bean deserialization.
 */
package de.meldalio.ei.beskar.api.resource.operatoroperator.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.beskar.api.resource.foundation.AbstractOperatorSpec;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class OperatorOperatorSpec extends AbstractOperatorSpec {

}
