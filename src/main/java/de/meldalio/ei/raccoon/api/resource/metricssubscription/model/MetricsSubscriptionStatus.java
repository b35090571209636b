package de.meldalio.ei.raccoon.api.resource.metricssubscription.model;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.observer.api.resource.datasourcepermission.model.DatasourcePermissionRef;
import de.meldalio.ei.gateway.api.resource.routepermission.model.RoutePermissionRef;

/**
 * Status of the
 * {@link de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscription}.
 * <p>
 * The status contains:
 * <ul>
 * <li>read route permission (ref)</li>
 * <li>write route permission (ref)</li>
 * <li>datasource permission (ref)</li>
 * <li>approval (ref)</li>
 * <li>processedAccessRights: the access rights last processed</li>
 * </ul>
 */
public class MetricsSubscriptionStatus extends ResourceStatusImpl {

	RoutePermissionRef readRoutePermissions;
	RoutePermissionRef writeRoutePermissions;

	/**
	 * MetricsSubscription.getDatasourcePermission and getApproval resolve through these refs, and
	 * they yield null when resolution fails or the status is unset.
	 */
	DatasourcePermissionRef datasourcePermission;
	ApprovalRef Approval;

	/**
	 * The access rights last processed, in the form built by
	 * {@link MetricsSubscription#accessRightsToString()}.
	 */
	String processedAccessRights;

	public RoutePermissionRef getReadRoutePermissions() { return readRoutePermissions; }

	public RoutePermissionRef getWriteRoutePermissions() { return writeRoutePermissions; }

	public DatasourcePermissionRef getDatasourcePermission() { return datasourcePermission; }

	public ApprovalRef getApproval() { return Approval; }

	/**
	 * For example, with insert and select set, this value is "-insert--select-".
	 */
	public String getProcessedAccessRights() { return processedAccessRights; }

	public void setReadRoutePermissions(final RoutePermissionRef readRoutePermissions) { this.readRoutePermissions = readRoutePermissions; }

	public void setWriteRoutePermissions(final RoutePermissionRef writeRoutePermissions) { this.writeRoutePermissions = writeRoutePermissions; }

	public void setDatasourcePermission(final DatasourcePermissionRef datasourcePermission) { this.datasourcePermission = datasourcePermission; }

	public void setApproval(final ApprovalRef Approval) { this.Approval = Approval; }

	public void setProcessedAccessRights(final String processedAccessRights) { this.processedAccessRights = processedAccessRights; }

}
