/*
 * Realm custom resource (group gcp.ei.meldalio.de, v1) that belongs to one Gateway through
 * spec.gateway. It derives wormhole jumper and server resource names from the spec's zone and
 * environment, and container image references from its repository and version fields. It also
 * builds a server hostname whose domain comes from the Cluster in the store, or else from the
 * proxy URL host. isConfiguredForWormhole checks that the spec fields these steps need are
 * present.
 */
package de.meldalio.ei.gateway.api.resource.realm.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.gateway.api.foundation.GatewayResource;
import de.meldalio.ei.gateway.api.resource.gateway.model.Gateway;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Group("gcp.ei.meldalio.de")
@Version("v1")
public class Realm extends GatewayResource {

    private static final Logger log = LoggerFactory.getLogger(Realm.class);

    private static final String WORMHOLE_JUMPER_IMAGE = "wormhole-jumper";

    private static final String WORMHOLE_SERVER_IMAGE = "wormhole-server";

    public static final String WORMHOLE_SERVER_BASE_PATH = "/";

    private RealmSpec spec = new RealmSpec();
    private RealmStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new RealmStatus();
    }

    public Gateway getGateway(final ResourceStore inStore, final boolean inSafe) {
        return (Gateway) get("gateway", this.spec.getGateway(), inStore, inSafe);
    }

    @JsonIgnore
    public String getWormholeJumperResourceName() {
        // For zone z1 and environment prod this yields wormhole-jumper-z1-prod. The server name
        // follows the same pattern with wormhole-server.
        return WORMHOLE_JUMPER_IMAGE + "-" + this.spec.getZone() + "-" + this.spec.getEnvironment();
    }

    @JsonIgnore
    public String getWormholeServerHostname(ResourceStore store) throws NoSuchElementException {
        // When a Cluster exists, this is the same host as Gateway.getWormholeServerHost without
        // the https scheme. Without a Cluster, this method uses the proxy URL host while the
        // gateway uses its admin URL, so the two results can differ.
        return getWormholeServerResourceName() + "." + getDomainUrl(store);
    }

    @JsonIgnore
    public String getWormholeServerResourceName() throws NoSuchElementException {
        return WORMHOLE_SERVER_IMAGE + "-" + this.spec.getZone() + "-" + this.spec.getEnvironment();
    }

    private String getDomainUrl(final ResourceStore inStore) {
        Cluster cluster = Cluster.get(inStore);
        if (cluster != null) {
            return cluster.getSpec().getDomain();
        } else {
            String proxyUrlHost = this.getSpec().getProxyUrl().getHost();
            // Drops the first host label, so proxy.zone.example.org gives zone.example.org. A host
            // with no dot is returned whole.
            return proxyUrlHost.substring(proxyUrlHost.indexOf(".", 0) + 1);
        }
    }

    @JsonIgnore
    public String getJumperImage() {

        String repository = this.spec.getRepository();
        String version = this.spec.getJumperVersion();
        // The image reference is the repository after ensureSlashSuffix, then the image name, a
        // colon and the jumper version as the tag.
        return ensureSlashSuffix(repository) + WORMHOLE_JUMPER_IMAGE + ":" + version;
    }

    @JsonIgnore
    public String getServerImage() {

        String repository = this.spec.getRepository();
        String version = this.spec.getServerVersion();

        // Built like the jumper image, but with the server image name and serverVersion as the
        // tag.
        return ensureSlashSuffix(repository) + WORMHOLE_SERVER_IMAGE + ":" + version;
    }

    @JsonIgnore
    public Boolean isConfiguredForWormhole() {

        // The checks run in order and stop at the first failure, so each call logs only one
        // problem even when several fields are missing.
        if (StringUtil.isEmpty(this.spec.getDataplaneNamespace())
                || !ResourceUtil.isValidResourceName(this.spec.getDataplaneNamespace())) {
            log.warn("Invalid realm. No or invalid 'dataplaneNamespace' specified");
            return false;
        }

        if (StringUtil.isEmpty(this.spec.getDataplaneToken())) {
            log.warn("Invalid realm. No 'dataplaneToken' specified");
            return false;
        }

        if (StringUtil.isEmpty(this.spec.getJumperVersion()) || StringUtil.isEmpty(this.spec.getServerVersion())) {
            log.warn("Invalid realm. No '*Version' specified");
            return false;
        }

        if (StringUtil.isEmpty(this.spec.getRepository())) {
            log.warn("Invalid realm. No 'repository' specified");
            return false;
        }

        if (this.spec.getJumperOperations() == null || this.spec.getServerOperations() == null) {
            log.warn("Invalid realm. No '*Operations' specified");
            return false;
        }

        if (this.spec.getRedis() == null) {
            log.warn("Invalid realm. No 'redis.*' specified");
            return false;
        }

        if (this.spec.getServerIssuer() == null) {
            log.warn("Invalid realm. No 'serverIssuer' specified");
            return false;
        }

        return true;
    }

    @JsonIgnore
    public String getIssuerStripRealmName() {
        String issuer = spec.getIssuer();
        if (issuer.endsWith("/" + this.getName())) {
            return issuer.substring(0, issuer.length() - this.getName().length() - 1);
        }
        return issuer;
    }

    public void setSpec(final RealmSpec inSpec) {
        this.spec = inSpec;
    }

    public void setStatus(final RealmStatus inStatus) {
        this.status = inStatus;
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
