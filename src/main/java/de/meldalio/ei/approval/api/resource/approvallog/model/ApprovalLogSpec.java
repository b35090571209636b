/*
 * Spec of an ApprovalLog, made of a reference to the Approval it records and its entries in list
 * order.
 */
package de.meldalio.ei.approval.api.resource.approvallog.model;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.ArrayList;
import java.util.List;

public class ApprovalLogSpec extends ResourceSpecImpl {
    private ApprovalRef approval;
    /**
     * Starts as an empty ArrayList so entries can be appended without a null check; setEntries
     * replaces the list itself.
     */
    private List<ApprovalLogEntry> entries = new ArrayList<>();

    public ApprovalRef getApproval() {
        return this.approval;
    }

    public List<ApprovalLogEntry> getEntries() {
        return this.entries;
    }

    public void setApproval(final ApprovalRef approval) {
        this.approval = approval;
    }

    public void setEntries(final List<ApprovalLogEntry> entries) {
        this.entries = entries;
    }
}
