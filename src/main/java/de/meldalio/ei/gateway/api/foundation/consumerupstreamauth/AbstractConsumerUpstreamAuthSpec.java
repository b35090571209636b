/*
 * Common spec fields for consumer upstream auth resources: references to a route, gateway and
 * realm, plus the consumer as a plain string.
 */
package de.meldalio.ei.gateway.api.foundation.consumerupstreamauth;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.gateway.api.resource.gateway.model.GatewayRef;
import de.meldalio.ei.gateway.api.resource.realm.model.RealmRef;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;

public abstract class AbstractConsumerUpstreamAuthSpec extends ResourceSpecImpl {

  /**
   * AbstractConsumerUpstreamAuth.getRoute passes this reference, under the name "route", to get
   * together with the resource store to load the Route.
   */
  private RouteRef route;
  private GatewayRef gateway;
  private RealmRef realm;
  /**
   * Unlike the other three fields this is a bare string rather than a typed reference, so it is
   * not resolved through the store.
   */
  private String consumer;

  public void setRoute(final RouteRef route) {
    this.route = route;
  }

  public void setGateway(final GatewayRef gateway) {
    this.gateway = gateway;
  }

  public void setRealm(final RealmRef realm) {
    this.realm = realm;
  }

  public void setConsumer(final String consumer) {
    this.consumer = consumer;
  }

  public RouteRef getRoute() {
    return route;
  }

  public GatewayRef getGateway() {
    return gateway;
  }

  public RealmRef getRealm() {
    return realm;
  }

  public String getConsumer() {
    return consumer;
  }
}
