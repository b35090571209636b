/*
 * Holds two ClusterRole references in the status of an OperatorInfo, one for the operator and one
 * for ctl, with Lombok-generated accessors.
 */
package de.meldalio.ei.beskar.api.resource.operatorinfo.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.k8s.ClusterRoleRef;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonDeserialize(using = JsonDeserializer.None.class)
public class OperatorInfoStatus extends ResourceStatusImpl {
    private ClusterRoleRef operatorClusterRole;
    private ClusterRoleRef ctlClusterRole;
}
