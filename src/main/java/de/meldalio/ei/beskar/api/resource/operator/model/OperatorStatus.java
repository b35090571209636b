/*
 * Extends the shared operator status with the OperatorScope reference, the host and the Ingress
 * reference recorded for an Operator.
 */
package de.meldalio.ei.beskar.api.resource.operator.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.beskar.api.resource.foundation.AbstractOperatorStatus;
import de.meldalio.ei.beskar.api.resource.operatorscope.model.OperatorScopeRef;
import de.meldalio.ei.foundation.resource.store.k8s.IngressRef;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonDeserialize(using = JsonDeserializer.None.class)
public class OperatorStatus extends AbstractOperatorStatus {
    /**
     * Package-private, unlike the two fields below, yet Lombok still generates public accessors
     * for it.
     */
    OperatorScopeRef scope;

    private String host;
    private IngressRef ingress;
}
