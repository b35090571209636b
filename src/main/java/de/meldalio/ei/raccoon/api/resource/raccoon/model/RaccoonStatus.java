/*
 * Observed state of a Raccoon, holding references to the resources linked to it: a metrics store,
 * a metrics realm, an observer and an observer realm.
 */
package de.meldalio.ei.raccoon.api.resource.raccoon.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.metrics.api.resource.metricsstore.model.MetricsStoreRef;
import de.meldalio.ei.metrics.api.resource.realm.model.RealmRef;
import de.meldalio.ei.observer.api.resource.observer.model.ObserverRef;

public class RaccoonStatus extends ResourceStatusImpl {
  MetricsStoreRef metricsStore;
  RealmRef metricsRealm;
  ObserverRef observer;
  /**
   * The two realm references are distinct types from the metrics and observer packages, which is
   * why this one is written with its full package name.
   */
  de.meldalio.ei.observer.api.resource.realm.model.RealmRef observerRealm;

  public MetricsStoreRef getMetricsStore() {
    return metricsStore;
  }

  public RealmRef getMetricsRealm() {
    return metricsRealm;
  }

  public ObserverRef getObserver() {
    return observer;
  }

  public de.meldalio.ei.observer.api.resource.realm.model.RealmRef getObserverRealm() {
    return observerRealm;
  }

  public void setMetricsStore(final MetricsStoreRef metricsStore) {
    this.metricsStore = metricsStore;
  }

  public void setMetricsRealm(final RealmRef metricsRealm) {
    this.metricsRealm = metricsRealm;
  }

  public void setObserver(final ObserverRef observer) {
    this.observer = observer;
  }

  public void setObserverRealm(final de.meldalio.ei.observer.api.resource.realm.model.RealmRef observerRealm) {
    this.observerRealm = observerRealm;
  }
}
