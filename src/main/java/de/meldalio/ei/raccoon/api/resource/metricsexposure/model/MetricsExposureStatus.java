/*
 * Observed state of a metrics exposure: references to the resolved tenant and datasource, to a
 * select route and an insert route, and the flag that marks this exposure as the active one for
 * its tenant.
 */
package de.meldalio.ei.raccoon.api.resource.metricsexposure.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.metrics.api.resource.tenant.model.TenantRef;
import de.meldalio.ei.observer.api.resource.datasource.model.DatasourceRef;
import de.meldalio.ei.stargate.api.resource.route.model.RouteRef;

public class MetricsExposureStatus extends ResourceStatusImpl {
  
  /**
   * Read by MetricsExposure.getTenant and getDatasource, which resolve these references in the
   * store.
   */
  TenantRef tenant;
  DatasourceRef datasource;
  
  RouteRef selectRoute;
  RouteRef insertRoute;
  
  /**
   * Once a status exists, MetricsExposure.isActive returns this flag; it defaults to false.
   */
  boolean active;

  public TenantRef getTenant() { return tenant; }
  public DatasourceRef getDatasource() { return datasource; }
  public RouteRef getSelectRoute() { return selectRoute; }
  public RouteRef getInsertRoute() { return insertRoute; }
  public boolean isActive() { return active; }

  public void setTenant(final TenantRef tenant) { this.tenant = tenant; }
  public void setDatasource(final DatasourceRef datasource) { this.datasource = datasource; }
  public void setSelectRoute(final RouteRef selectRoute) { this.selectRoute = selectRoute; }
  public void setInsertRoute(final RouteRef insertRoute) { this.insertRoute = insertRoute; }
  public void setActive(final boolean active) { this.active = active; }

}
