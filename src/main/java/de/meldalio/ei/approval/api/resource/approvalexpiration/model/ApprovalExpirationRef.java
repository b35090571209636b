/*
 * Reference type bound to ApprovalExpiration by passing its class to the ResourceRef constructor.
 */
package de.meldalio.ei.approval.api.resource.approvalexpiration.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ApprovalExpirationRef extends ResourceRef {
    public ApprovalExpirationRef() {
        super(ApprovalExpiration.class);
    }
}
