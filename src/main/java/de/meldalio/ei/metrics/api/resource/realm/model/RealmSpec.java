/*
 * Holds a Realm's settings: a reference to a metrics store, a name and an environment.
 */
package de.meldalio.ei.metrics.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.metrics.api.resource.metricsstore.model.MetricsStoreRef;

public class RealmSpec extends ResourceSpecImpl {

    private MetricsStoreRef metricsStore;
    private String name;
    private String environment;

    public MetricsStoreRef getMetricsStore() {
        return metricsStore;
    }

    public String getName() {
        return name;
    }

    /**
     * Tenant.calcVictoriaMetricsPostfix hashes this value into the account part of each tenant
     * URL.
     */
    public String getEnvironment() {
        return environment;
    }

    public void setMetricsStore(final MetricsStoreRef metricsStore) {
        this.metricsStore = metricsStore;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setEnvironment(final String environment) {
        this.environment = environment;
    }

}
