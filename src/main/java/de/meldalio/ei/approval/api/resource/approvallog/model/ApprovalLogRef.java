/*
 * Reference type bound to ApprovalLog through the ResourceRef constructor.
 */
package de.meldalio.ei.approval.api.resource.approvallog.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ApprovalLogRef extends ResourceRef {
    public ApprovalLogRef() {
        super(ApprovalLog.class);
    }
}
