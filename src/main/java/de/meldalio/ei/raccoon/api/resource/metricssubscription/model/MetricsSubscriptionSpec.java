/*
 * Desired state of a metrics subscription: the tenant whose metrics are wanted and three access
 * flags.
 */
package de.meldalio.ei.raccoon.api.resource.metricssubscription.model;

import de.meldalio.ei.raccoon.api.foundation.RaccoonApplicationResourceSpec;

public class MetricsSubscriptionSpec extends RaccoonApplicationResourceSpec {

	/**
	 * Used as the tenant label value and as the key for finding the tenant's exposure.
	 */
	private String tenant;

	/**
	 * accessRightsToString reads these flags in the order observe, insert, select. For example,
	 * observe and select set give "-observe--select-".
	 */
	private boolean select;
	private boolean insert;
	private boolean observe;

	public String getTenant() {
		return this.tenant;
	}

	public boolean isSelect() {
		return this.select;
	}

	public boolean isInsert() {
		return this.insert;
	}

  public boolean isObserve() {
    return this.observe;
  }

	public void setTenant(final String tenant) {
		this.tenant = tenant;
	}

	public void setSelect(final boolean select) {
		this.select = select;
	}

	public void setInsert(final boolean insert) {
		this.insert = insert;
	}

  public void setObserve(final boolean observe) {
    this.observe = observe;
  }

}
