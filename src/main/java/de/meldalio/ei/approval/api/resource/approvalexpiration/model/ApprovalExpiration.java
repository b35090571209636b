/*
 * Resource in group acp.ei.meldalio.de, version v1, that pairs an Approval reference with an
 * expiration date and reminder dates. getApproval resolves the reference through a given store,
 * and isExpired compares the expiration with the current time.
 */
package de.meldalio.ei.approval.api.resource.approvalexpiration.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.approval.api.foundation.ApprovalResource;
import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.TimeUtil;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Date;

@Group("acp.ei.meldalio.de")
@Version("v1")
public class ApprovalExpiration extends ApprovalResource {
    private ApprovalExpirationSpec spec = new ApprovalExpirationSpec();
    private ApprovalExpirationStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new ApprovalExpirationStatus();
    }

    /**
     * JsonIgnore keeps this lookup out of serialization; the spec's approval reference must
     * resolve to an Approval, or the cast fails.
     */
    @JsonIgnore
    public Approval getApproval(ResourceStore store) {
        return (Approval) store.get(this.spec.getApproval());
    }

    @JsonIgnore
    public boolean isExpired(){
        Date expiration = this.spec.getExpiration();
        Date now = TimeUtil.now();

        // True only once now is strictly after the expiration, so the spec's expiration must be
        // set, since Date.after throws on null.
        return now.after(expiration);
    }

    @Override
    public ApprovalExpirationSpec getSpec() {
        return this.spec;
    }

    @Override
    public ApprovalExpirationStatus getStatus() {
        return this.status;
    }

    public void setSpec(final ApprovalExpirationSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final ApprovalExpirationStatus status) {
        this.status = status;
    }
}
