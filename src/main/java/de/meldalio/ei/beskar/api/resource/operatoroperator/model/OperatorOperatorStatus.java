/*
 * Status for OperatorOperator; it adds nothing to AbstractOperatorStatus, and None.class keeps
 * Jackson on default bean deserialization.
 */
package de.meldalio.ei.beskar.api.resource.operatoroperator.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.beskar.api.resource.foundation.AbstractOperatorStatus;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class OperatorOperatorStatus extends AbstractOperatorStatus {

}
