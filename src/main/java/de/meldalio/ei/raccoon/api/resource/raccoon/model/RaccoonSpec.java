/*
 * Desired state of a Raccoon: dataplane token and namespace, metric store and observer settings,
 * and the realm that Raccoon.get matches on. The zone is inherited, since Raccoon reads getZone
 * from this spec. Raccoon.isSpecValid reads through metricStore, so a spec needs a metric store
 * set before it is validated.
 */
package de.meldalio.ei.raccoon.api.resource.raccoon.model;

import de.meldalio.ei.raccoon.api.foundation.RaccoonResourceSpec;

public class RaccoonSpec extends RaccoonResourceSpec {
  private String dataplaneToken;
  private String dataplaneNamespace;
  private RaccoonMetricStoreSpec metricStore;
  private RaccoonObserverSpec observer;
  private String realm;

  public String getDataplaneToken() {
    return dataplaneToken;
  }

  public String getDataplaneNamespace() {
    return dataplaneNamespace;
  }

  public RaccoonMetricStoreSpec getMetricStore() {
    return metricStore;
  }

  public RaccoonObserverSpec getObserver() {
    return observer;
  }

  public String getRealm() {
    return realm;
  }

  public void setDataplaneToken(final String dataplaneToken) {
    this.dataplaneToken = dataplaneToken;
  }

  public void setDataplaneNamespace(final String dataplaneNamespace) {
    this.dataplaneNamespace = dataplaneNamespace;
  }

  public void setMetricStore(final RaccoonMetricStoreSpec metricStore) {
    this.metricStore = metricStore;
  }

  public void setObserver(final RaccoonObserverSpec observer) {
    this.observer = observer;
  }

  public void setRealm(final String realm) {
    this.realm = realm;
  }
}
