/*
 * Models a tenant inside a realm and builds its metrics endpoint URLs. Each URL getter resolves
 * this tenant's Realm, then the realm's MetricsStore, both with enforce set to true. It then
 * appends a path made by hashing the realm's environment and the tenant's name. getAll lists the
 * tenants of one realm, oldest first by creation time.
 */
package de.meldalio.ei.metrics.api.resource.tenant.model;

import de.meldalio.ei.foundation.resource.store.ResourceCreationTimeComparator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.metrics.api.foundation.MetricsResource;
import de.meldalio.ei.metrics.api.resource.metricsstore.model.MetricsStore;
import de.meldalio.ei.metrics.api.resource.realm.model.Realm;
import de.meldalio.ei.metrics.api.resource.realm.model.RealmRef;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

@Group("metrics.ei.meldalio.de")
@Version("v1")
public class Tenant extends MetricsResource {
    
    private TenantSpec spec = new TenantSpec();
    private TenantStatus status;    

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new TenantStatus();
    }

    public Realm getRealm(ResourceStore store, boolean enforce) {
        return (Realm) get("realm", spec.getRealm(), store, enforce);
    }

    /**
     * Copies the store's matches into a new ArrayList so that sorting by creation time changes
     * only that copy. The filter reads getSpec().getRealm() on every tenant in the store.
     */
    public static List<Tenant> getAll(ResourceStore store, RealmRef rr) {
        var tenantList = new ArrayList<Tenant>(store.getAll(Tenant.class, t -> t.getSpec().getRealm().isSame(rr)));    
        tenantList.sort(new ResourceCreationTimeComparator());
        return tenantList;
    }

    public String getSelectUrl(ResourceStore store) {
        var r = getRealm(store, true);
        MetricsStore ms = r.getMetricsStore(store, true);
        var postfix = calcVictoriaMetricsPostfix(r);
        return String.format("%s/%s", ms.getSpec().getSelectUrl(), postfix);
    }

    public String getInsertUrl(ResourceStore store) {
        var r = getRealm(store, true);
        MetricsStore ms = r.getMetricsStore(store, true);
        var postfix = calcVictoriaMetricsPostfix(r);
        return String.format("%s/%s", ms.getSpec().getInsertUrl(), postfix);
    }

    public String getInternalSelectUrl(ResourceStore store) {
        var r = getRealm(store, true);
        MetricsStore ms = r.getMetricsStore(store, true);
        var postfix = calcVictoriaMetricsPostfix(r);
        return String.format("%s/%s", ms.getSpec().getInternalSelectUrl(), postfix);
    }

    /**
     * Account id comes from the realm environment and project id from the tenant name. Hashes 12
     * and 34 give "12:34/prometheus".
     */
    private String calcVictoriaMetricsPostfix(Realm r) {
        var accountId = sha1String(r.getSpec().getEnvironment()) ;
        var projectId = sha1String(getSpec().getName()) ;
        return String.format("%s:%s/prometheus", accountId, projectId);
    }

    /**
     * Takes Java's String.hashCode of the lowercase hex SHA-1 digest, then its absolute value.
     * Equal inputs always give the same number.
     */
    private int sha1String(String value) {
        var hex = DigestUtils.sha1Hex(value);
        return Math.abs(hex.hashCode());
    }

    public void setSpec(final TenantSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final TenantStatus status) {
        this.status = status;
    }

    @Override
    public TenantSpec getSpec() {
        return spec;
    }

    @Override
    public TenantStatus getStatus() {
        return status;
    }

}
