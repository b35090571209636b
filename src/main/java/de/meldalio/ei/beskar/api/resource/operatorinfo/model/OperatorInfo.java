/*
 * Defines the OperatorInfo custom resource in group beskar.ei.meldalio.de, version v1, marked
 * UncachedResource, pairing an OperatorInfoSpec with an OperatorInfoStatus. The spec starts empty
 * while the status stays null until set, and unlike Operator it does not override getHullItems.
 */
package de.meldalio.ei.beskar.api.resource.operatorinfo.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.beskar.api.resource.foundation.BeskarResource;
import de.meldalio.ei.foundation.resource.store.UncachedResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@JsonDeserialize(using = JsonDeserializer.None.class)
@Group("beskar.ei.meldalio.de")
@Version("v1")
@UncachedResource
public class OperatorInfo extends BeskarResource {
    private OperatorInfoSpec spec = new OperatorInfoSpec();
    private OperatorInfoStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        // Returns a new OperatorInfoStatus, the concrete status type matching the status field.
        return new OperatorInfoStatus();
    }

    public void setSpec(final OperatorInfoSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final OperatorInfoStatus status) {
        this.status = status;
    }

    @Override
    public OperatorInfoSpec getSpec() {
        return spec;
    }

    @Override
    public OperatorInfoStatus getStatus() {
        return status;
    }

}
