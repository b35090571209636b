/*
 * Mutable spec for a RouteListener. It holds references to a route, gateway and realm, three
 * strings and a gateway client, each with a plain getter and setter and no checks.
 */
package de.meldalio.ei.gateway.api.resource.routelistener.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.gateway.api.resource.gateway.model.GatewayRef;
import de.meldalio.ei.gateway.api.resource.realm.model.RealmRef;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;

public class RouteListenerSpec extends ResourceSpecImpl {

    /**
     * Used by RouteListener.getRoute and by match to find the listeners that share this route.
     */
    private RouteRef     route;

    private GatewayRef   gateway;

    private RealmRef     realm;

    private String       serviceOwner;

    /**
     * Compared with Objects.equals in RouteListener.match, so a null here equals another null
     * consumer.
     */
    private String       consumer;

    private String       issue;

    private GatewayClient gatewayClient;

    public RouteRef getRoute() {
        return route;
    }

    public GatewayRef getGateway() {
        return gateway;
    }

    public RealmRef getRealm() {
        return realm;
    }

    public String getServiceOwner() {
        return serviceOwner;
    }

    public String getConsumer() {
        return consumer;
    }

    public String getIssue() {
        return issue;
    }

    public GatewayClient getGatewayClient() {
        return gatewayClient;
    }

    public void setRoute(RouteRef route) {
        this.route = route;
    }

    public void setGateway(GatewayRef gateway) {
        this.gateway = gateway;
    }

    public void setRealm(RealmRef realm) {
        this.realm = realm;
    }

    public void setServiceOwner(String serviceOwner) {
        this.serviceOwner = serviceOwner;
    }

    public void setConsumer(String consumer) {
        this.consumer = consumer;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setGatewayClient(GatewayClient gatewayClient) {
        this.gatewayClient = gatewayClient;
    }

}
