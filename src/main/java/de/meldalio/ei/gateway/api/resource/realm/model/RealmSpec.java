/*
 * Desired state of a Realm: its name, issuers and consumers, the owning Gateway reference, and the
 * settings that Realm uses to name, build and check its wormhole jumper and server. knownIssuers
 * and consumers start as empty lists, and every other field starts as null. Setters store values
 * exactly as given.
 */
package de.meldalio.ei.gateway.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.gateway.api.foundation.OperationalRequirements;
import de.meldalio.ei.gateway.api.resource.gateway.model.ConnectionDetail;
import de.meldalio.ei.gateway.api.resource.gateway.model.GatewayRef;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class RealmSpec extends ResourceSpecImpl {

    /**
     * Gateway.getRealm compares this with equals, so two realms of one gateway that share a name
     * make that lookup throw.
     */
    private String name;
    /**
     * Realm.getIssuerStripRealmName removes a trailing slash plus the resource name from this
     * value.
     */
    private String issuer;
    private List<String> knownIssuers = new ArrayList<>();
    private List<String> consumers = new ArrayList<>();
    /**
     * Gateway.getRealm and getOwnRealms select a gateway's realms by matching this reference.
     */
    private GatewayRef gateway;
    /**
     * Zone and environment are joined into the names wormhole-jumper-zone-environment and
     * wormhole-server-zone-environment, and into the server hostname.
     */
    private String environment;
    private String zone;
    /**
     * Both operations fields must be non-null for isConfiguredForWormhole to pass.
     */
    private OperationalRequirements jumperOperations;
    private OperationalRequirements serverOperations;
    /**
     * Its host supplies the wormhole server domain when the store holds no Cluster.
     */
    private URL proxyUrl;
    private URL listenerEventUrl;
    /**
     * The two version fields become image tags, and both must be nonempty for the wormhole check
     * to pass.
     */
    private String jumperVersion;
    private String serverVersion;
    /**
     * Prefix of both image references, and it must be nonempty for the wormhole check.
     */
    private String repository;
    private String dataplaneToken;
    /**
     * Must be nonempty and must pass ResourceUtil.isValidResourceName, or the realm is reported as
     * not configured for wormhole.
     */
    private String dataplaneNamespace;
    /**
     * Must be non-null for the wormhole check, as serverIssuer must be too.
     */
    private ConnectionDetail redis;
    private String clientId;
    private String serverIssuer;

    public void setName(final String inName) {
        this.name = inName;
    }

    public void setIssuer(final String inIssuer) {
        this.issuer = inIssuer;
    }

    public void setKnownIssuers(final List<String> inKnownIssuers) {
        this.knownIssuers = inKnownIssuers;
    }

    public void setConsumers(final List<String> inConsumers) {
        this.consumers = inConsumers;
    }

    public void setGateway(final GatewayRef inGateway) {
        this.gateway = inGateway;
    }

    public void setEnvironment(final String inEnvironment) {
        this.environment = inEnvironment;
    }

    public void setZone(final String inZone) {
        this.zone = inZone;
    }

    public void setJumperOperations(final OperationalRequirements inJumperOperations) {
        this.jumperOperations = inJumperOperations;
    }

    public void setServerOperations(final OperationalRequirements inServerOperations) {
        this.serverOperations = inServerOperations;
    }

    public void setProxyUrl(final URL inProxyUrl) {
        this.proxyUrl = inProxyUrl;
    }

    public void setListenerEventUrl(final URL inListenerEventUrl) {
        this.listenerEventUrl = inListenerEventUrl;
    }

    public void setJumperVersion(final String inJumperVersion) {
        this.jumperVersion = inJumperVersion;
    }

    public void setServerVersion(final String inServerVersion) {
        this.serverVersion = inServerVersion;
    }

    public void setRepository(final String inRepository) {
        this.repository = inRepository;
    }

    public void setDataplaneToken(final String inDataplaneToken) {
        this.dataplaneToken = inDataplaneToken;
    }

    public void setDataplaneNamespace(final String inDataplaneNamespace) {
        this.dataplaneNamespace = inDataplaneNamespace;
    }

    public void setRedis(final ConnectionDetail inRedis) {
        this.redis = inRedis;
    }

    public void setClientId(final String inClientId) {
        this.clientId = inClientId;
    }

    public void setServerIssuer(final String inServerIssuer) {
        this.serverIssuer = inServerIssuer;
    }

    public String getName() {
        return name;
    }

    public String getIssuer() {
        return issuer;
    }

    public List<String> getKnownIssuers() {
        return knownIssuers;
    }

    public List<String> getConsumers() {
        return consumers;
    }

    public GatewayRef getGateway() {
        return gateway;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getZone() {
        return zone;
    }

    public OperationalRequirements getJumperOperations() {
        return jumperOperations;
    }

    public OperationalRequirements getServerOperations() {
        return serverOperations;
    }

    public URL getProxyUrl() {
        return proxyUrl;
    }

    public URL getListenerEventUrl() {
        return listenerEventUrl;
    }

    public String getJumperVersion() {
        return jumperVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getRepository() {
        return repository;
    }

    public String getDataplaneToken() {
        return dataplaneToken;
    }

    public String getDataplaneNamespace() {
        return dataplaneNamespace;
    }

    public ConnectionDetail getRedis() {
        return redis;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServerIssuer() {
        return serverIssuer;
    }

}
