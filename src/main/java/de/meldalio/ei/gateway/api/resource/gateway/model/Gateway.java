/*
 * Gateway custom resource (group gcp.ei.meldalio.de, v1) that finds the Realm resources pointing
 * at it in a ResourceStore and builds wormhole server URLs for them. getRealm and getOwnRealms
 * filter the store by each realm's gateway reference. getWormholeServerHost combines a realm's
 * zone and environment with a domain, taken from the Cluster when one exists and otherwise from
 * this gateway's admin URL.
 */
package de.meldalio.ei.gateway.api.resource.gateway.model;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.foundation.GatewayResource;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group("gcp.ei.meldalio.de")
@Version("v1")
public class Gateway extends GatewayResource {

    private static final String WORMHOLE_SERVER_IMAGE = "wormhole-server";

    private GatewaySpec spec = new GatewaySpec();
    private GatewayStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new GatewayStatus();
    }

    public Realm getRealm(final ResourceStore inStore, final String inRealm) {

        // Keeps only realms whose gateway reference matches this gateway and whose spec name
        // equals inRealm.
        Collection<Realm> rs = inStore.getAll(Realm.class, null, null, r -> {
            return (isSame(r.getSpec().getGateway()) && r.getSpec().getName().equals(inRealm));
        });

        // ensure: 0-1 realms with embedded gateway ref and provided name
        switch (rs.size()) {
        case 0:
            return null;
        case 1:
            return rs.iterator().next();
        default:
            // Two or more matches count as inconsistent data. Instead of picking one, this raises
            // an error carrying the count, the name and this gateway.
            throw Util.throwx("#1 realms found with name #2 in Gateway #3", rs.size(), inRealm, this);
        }
    }

    public Collection<Realm> getOwnRealms(final ResourceStore inStore) {

        return inStore.getAll(Realm.class, (realm) -> {
            return isSame(realm.getSpec().getGateway());
        });
    }

    public String getWormholeServerHost(final ResourceStore inStore, final Realm inRealm) {
        return "https://" + WORMHOLE_SERVER_IMAGE + "-" + inRealm.getSpec().getZone() + "-"
                + inRealm.getSpec().getEnvironment() + "." + getDomainUrl(inStore);
    }

    private String getDomainUrl(final ResourceStore inStore) {
        Cluster cluster = Cluster.get(inStore);
        if (cluster != null) {
            return cluster.getSpec().getDomain();
        } else {
            return getDomainUrl();
        }
    }

    private String getDomainUrl() {
        String adminUrl = this.getSpec().getAdminUrl();
        // Returns everything after the first dot. With no dot, indexOf gives -1, so the start
        // index is 0 and the whole URL is returned.
        return adminUrl.substring(adminUrl.indexOf(".", 0) + 1);
    }

    public void setSpec(final GatewaySpec inSpec) {
        this.spec = inSpec;
    }

    public void setStatus(final GatewayStatus inStatus) {
        this.status = inStatus;
    }

    @Override
    public GatewaySpec getSpec() {
        return spec;
    }

    @Override
    public GatewayStatus getStatus() {
        return status;
    }

}
