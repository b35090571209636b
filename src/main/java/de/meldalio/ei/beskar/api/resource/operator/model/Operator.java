/*
 * Defines the Operator custom resource in API group beskar.ei.meldalio.de, version v1, pairing an
 * OperatorSpec with an OperatorStatus. The spec starts as an empty OperatorSpec, while the status
 * stays null until it is set. getHullItems gathers the four resource references held in the status
 * into a set.
 */
package de.meldalio.ei.beskar.api.resource.operator.model;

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
 * None.class makes Jackson use plain bean deserialization here instead of any custom deserializer
 * declared on a supertype.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
@Group("beskar.ei.meldalio.de")
@Version("v1")
public class Operator extends AbstractOperator {
    private OperatorSpec spec = new OperatorSpec();
    private OperatorStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        // Returns a new OperatorStatus, the concrete status type that matches the status field.
        return new OperatorStatus();
    }

    @Override
    protected Collection<ResourceItem> getHullItems(final ResourceStore store) {
        // The HashSet collapses duplicate references, and a null status yields an empty set rather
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

    public void setSpec(final OperatorSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final OperatorStatus status) {
        this.status = status;
    }

    @Override
    public OperatorSpec getSpec() {
        return spec;
    }

    @Override
    public OperatorStatus getStatus() {
        return status;
    }

}
