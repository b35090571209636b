/*
 * Models the Realm resource of the metrics API group. It pairs a RealmSpec with a RealmStatus and
 * resolves the metrics store that the spec refers to through the inherited lookup.
 */
package de.meldalio.ei.metrics.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.metrics.api.foundation.MetricsResource;
import de.meldalio.ei.metrics.api.resource.metricsstore.model.MetricsStore;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group("metrics.ei.meldalio.de")
@Version("v1")
public class Realm extends MetricsResource {

    /**
     * Starts as an empty spec, so getSpec returns null only after setSpec(null); status stays null
     * until it is set.
     */
    private RealmSpec spec = new RealmSpec();
    private RealmStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new RealmStatus();
    }

    /**
     * Passes the spec's store reference and the enforce flag to the inherited get under the key
     * "metricsStore", then casts the result.
     */
    public MetricsStore getMetricsStore(ResourceStore store, boolean enforce) {
        return (MetricsStore) get("metricsStore", spec.getMetricsStore(), store, enforce);
    }

    public void setSpec(final RealmSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final RealmStatus status) {
        this.status = status;
    }

    @Override
    public RealmSpec getSpec() {
        return spec;
    }

    @Override
    public RealmStatus getStatus() {
        return status;
    }

}
