/*
 * Registers Approval, ApprovalExpiration and ApprovalLog as used resources through the annotations
 * below, and exposes the classes that InfoUtil.getUsedResources derives from this class as
 * CLASSES.
 */
package de.meldalio.ei.approval.api.resource;

import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approvalexpiration.model.ApprovalExpiration;
import de.meldalio.ei.approval.api.resource.approvallog.model.ApprovalLog;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;

@ResourceUsages({
    @ResourceUsage(Approval.class),
    @ResourceUsage(ApprovalExpiration.class),
    @ResourceUsage(ApprovalLog.class)
})
public class ApprovalApi
{
  // Computed once when the class is initialized, so another resource type must be added as a
  // ResourceUsage entry above to appear here.
  public final static Class<?> [] CLASSES = InfoUtil.getUsedResources(ApprovalApi.class);
  
}
