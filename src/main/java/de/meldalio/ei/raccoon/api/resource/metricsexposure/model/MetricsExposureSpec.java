/*
 * Desired state of a metrics exposure: the exposed tenant and its approval strategy, added to the
 * fields of RaccoonApplicationResourceSpec.
 */
package de.meldalio.ei.raccoon.api.resource.metricsexposure.model;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.raccoon.api.foundation.RaccoonApplicationResourceSpec;

public class MetricsExposureSpec extends RaccoonApplicationResourceSpec {

  /**
   * Becomes the tenant label value; it must not contain the application's hub for the spec to
   * count as valid.
   */
  private String tenant;
  private ApprovalStrategy approval;

  public String getTenant() {
    return this.tenant;
  }

  public ApprovalStrategy getApproval() {
    return this.approval;
  }

  public void setTenant(final String tenant) {
    this.tenant = tenant;
  }

  public void setApproval(final ApprovalStrategy approval) {
    this.approval = approval;
  }

}
