/*
 * Defines the OperatorOperator custom resource in group beskar.ei.meldalio.de, version v1. It is
 * built like Operator, but its spec and status types add no fields to the shared operator base
 * classes. The spec starts empty while the status stays null until set. getHullItems returns the
 * cluster role, cluster role binding, deployment and service account references held in the status
 * as a set.
 */
package de.meldalio.ei.beskar.api.resource.operatoroperator.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.beskar.api.resource.foundation.AbstractOperator;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;
import java.util.HashSet;

/**
 * None.class stops Jackson from using a custom deserializer inherited from a supertype.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
@Group("beskar.ei.meldalio.de")
@Version("v1")
public class OperatorOperator extends AbstractOperator {
    private OperatorOperatorSpec spec = new OperatorOperatorSpec();
    private OperatorOperatorStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new OperatorOperatorStatus();
    }

    @Override
    protected Collection<ResourceItem> getHullItems(final ResourceStore store) {
        // The HashSet drops duplicate references, and a null status yields an empty set rather
        // than null.
        Collection<ResourceItem> his = new HashSet<>();

        if (status != null) {
            his.add(status.getClusterRole());
            his.add(status.getClusterRoleBinding());
            his.add(status.getDeployment());
            his.add(status.getServiceAccount());
        }

        return his;
    }

    public void setSpec(final OperatorOperatorSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final OperatorOperatorStatus status) {
        this.status = status;
    }

    @Override
    public OperatorOperatorSpec getSpec() {
        return spec;
    }

    @Override
    public OperatorOperatorStatus getStatus() {
        return status;
    }

}
