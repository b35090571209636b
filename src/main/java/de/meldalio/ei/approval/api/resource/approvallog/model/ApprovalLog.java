/*
 * Resource in group acp.ei.meldalio.de, version v1, holding an ApprovalLogSpec that is created
 * eagerly and an ApprovalLogStatus that stays null until set.
 */
package de.meldalio.ei.approval.api.resource.approvallog.model;

import de.meldalio.ei.approval.api.foundation.ApprovalResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group("acp.ei.meldalio.de")
@Version("v1")
public class ApprovalLog extends ApprovalResource {
    /**
     * Initialised here, so getSpec only returns null after setSpec is given null.
     */
    private ApprovalLogSpec spec = new ApprovalLogSpec();
    private ApprovalLogStatus status;

    /**
     * Supplies an empty ApprovalLogStatus when the base class asks for a new status.
     */
    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new ApprovalLogStatus();
    }

    @Override
    public ApprovalLogSpec getSpec() {
        return this.spec;
    }

    @Override
    public ApprovalLogStatus getStatus() {
        return this.status;
    }

    public void setSpec(final ApprovalLogSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final ApprovalLogStatus status) {
        this.status = status;
    }
}
