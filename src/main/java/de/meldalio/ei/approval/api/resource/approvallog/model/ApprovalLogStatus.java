/*
 * Status type for ApprovalLog with no fields beyond those inherited.
 */
package de.meldalio.ei.approval.api.resource.approvallog.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class ApprovalLogStatus extends ResourceStatusImpl {
}
