/*
 * Builds a gateway RouteListener that links an API listener to the route of the API it listens on,
 * inside the listening zone. transform resolves the consumer and provider zones and the listener's
 * own zone, and picks the listening zone from them. It then requires that zone's gateway, gateway
 * realm, gateway client and identity provider, reporting any that is missing through Util.throwx.
 * For an API listener it finds the API and its route, blocks the listener and returns null when
 * the API is absent or the route is pass-through, and otherwise fills the spec. Event listeners
 * and other kinds get null.
 */
package de.meldalio.ei.spectre.core.resource.listener.trafo;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.resource.gateway.model.Gateway;
import de.meldalio.ei.gateway.api.resource.gateway.model.GatewayRef;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.gateway.api.resource.realm.model.RealmRef;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;
import de.meldalio.ei.gateway.api.resource.routelistener.model.GatewayClient;
import de.meldalio.ei.gateway.api.resource.routelistener.model.RouteListener;
import de.meldalio.ei.gateway.api.resource.routelistener.model.RouteListenerRef;
import de.meldalio.ei.gateway.api.resource.routelistener.model.RouteListenerSpec;
import de.meldalio.ei.identity.api.resource.client.model.Client;
import de.meldalio.ei.identity.api.resource.client.model.ClientSpec;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProvider;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProviderSpec;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.spectre.api.resource.listener.model.ApiListener;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.spectre.api.resource.listener.model.ListenerSpec;
import de.meldalio.ei.spectre.api.resource.listener.util.ListenerUtil;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;
import de.meldalio.ei.stargate.api.resource.api.model.Api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Transform a Listener into a RouteListener
 * 
 */

@TrafoSource(Listener.class)
@TrafoInfos({
   @TrafoInfo(Api.class),
   @TrafoInfo(Application.class),
   @TrafoInfo(de.meldalio.ei.application.api.resource.application.model.Application.class),
   @TrafoInfo(Zone.class),
   @TrafoInfo(Gateway.class),
   @TrafoInfo(Realm.class),
   @TrafoInfo(Route.class),
   @TrafoInfo(IdentityProvider.class),
   @TrafoInfo(de.meldalio.ei.identity.api.resource.realm.model.Realm.class),
   @TrafoInfo(Client.class) })
@TrafoTarget(RouteListener.class)
public class Listener2RouteListenerTrafo extends SpectreTrafo {

   private static final Logger log = LoggerFactory.getLogger(Listener2RouteListenerTrafo.class);


   public RouteListener transform(Listener listener, Application listenerApp, de.meldalio.ei.application.api.resource.application.model.Application ownerApp) {

      ListenerSpec listenerSpec = listener.getSpec();

      // consumer
      de.meldalio.ei.application.api.resource.application.model.Application consumer = listener.getConsumer(getStore());
      Zone consumerZone = consumer.getZone(getStore());

      // provider
      de.meldalio.ei.application.api.resource.application.model.Application provider = listener.getProvider(getStore());
      Zone providerZone = provider.getZone(getStore());

      // listening zone
      ZoneRef zoneRef = listenerSpec.getZone();
      // The listener's own zone is the third input to the listening-zone choice and is passed
      // again to getRouteRef.
      Zone apiZone = getStore().get(zoneRef);
      Zone listeningZone = ListenerUtil.getListeningZone(getStore(), providerZone, consumerZone, apiZone);
      GatewayRef gatewayRef = listeningZone.getGatewayRef();
      Gateway gateway = getStore().get(gatewayRef);

      // The missing gateway is reported through Util.throwx before getRealm is called on it.
      if (gateway == null)
         Util.throwx("Gateway #2 not found", gatewayRef);

      // gateway realm
      Realm realm = gateway.getRealm(getStore(), listeningZone.getGatewayRealm());

      if (realm == null)
         Util.throwx("Realm #1 of Gateway #2 not found", listeningZone.getGatewayRealm(), gatewayRef);

      // gateway client for appropriate identityprovider
      // get client from the listener zone
      Client client = listeningZone.getGatewayClient(getStore(), false);
      IdentityProvider identityProvider = getStore().get(listeningZone.getIdentityProviderRef());
      // The gateway client and the identity provider are both needed to build the spec's
      // GatewayClient further down.
      if (client == null || identityProvider == null)
         Util.throwx("Gateway client or Identityprovider of Zone #1 not found", getZone());

      RouteListener routeListener = null;
      RouteListenerSpec routeListenerSpec = null;

      // ApiListener
      if (listener.isApiListener()) {

         ApiListener apiListener = listenerSpec.getApiListener();

         // get api from listener
         Api api = listener.getApi(getStore(), apiListener);
         if (api == null) {
            // A missing API blocks the listener with a reason and a hint, and returning null means
            // no RouteListener is produced.
            listener.setBlocked(log,
                  "\"No Api specified for ApiListener " + apiListener.getApiBasePath(),
                  "Please check if API is already exposed");
            return null;
         }

         String routeName = buildRouteName(api);
         // The route is resolved by name in the listening zone's zone namespace; a route that is
         // not found is reported through Util.throwx.
         RouteRef routeRef = getRouteRef(routeName, providerZone, consumerZone, apiZone);
         Route route = getStore().get(routeRef);
         if (route == null)
            Util.throwx("Route #1 not found", routeRef);

         // Pass-through routes cannot be listened on, so the listener is blocked and no
         // RouteListener is built.
         if (route.getSpec().isPassThrough()) {
            listener.setBlocked(log,
                  "Listening on Route " + listenerSpec.getApiListener().getApiBasePath() + " is not possible",
                  "Route is defined as PassTrough");
            return null;
         }

         // id
         String routeListenerName = buildRouteListenerName(api, consumer.getApplicationId(), provider.getApplicationId(), listenerApp.getApplicationId(getStore()));
         // The name combines the API with the consumer, provider and listener application ids. The
         // resource lives in the listening zone's namespace, so each such combination has one
         // RouteListener there.
         routeListener = buildModifiableResource(getStore(), new RouteListenerRef().withName(routeListenerName).withNamespace(listeningZone.getNamespace()),
               listener, listeningZone);

         // -- spec

         routeListenerSpec = routeListener.getSpec();
         routeListenerSpec.setConsumer(consumer.getApplicationId());
         routeListenerSpec.setServiceOwner(provider.getApplicationId());
         routeListenerSpec.setRoute(routeRef);
         routeListenerSpec.setGateway(listeningZone.getGatewayRef());
         routeListenerSpec.setRealm(new RealmRef().with(realm));
         routeListenerSpec.setIssue(apiListener.getApiBasePath());
         // Links the RouteListener to the gateway client that the listening zone uses toward its
         // identity provider.
         routeListenerSpec.setGatewayClient(buildGatewayClient(client.getSpec(), identityProvider.getSpec()));
      }

      // EventListener
      else if (listener.isEventListener()) {
      }

      // Stays null for event listeners and for any other kind, since only the API branch builds a
      // RouteListener.
      return routeListener;
   }


   // Copies the client id and secret. The issuer is the identity provider's admin URL,
   // "auth/realms" and the client's realm name, joined in that order by Util.buildUrl.
   private GatewayClient buildGatewayClient(ClientSpec clientSpec, IdentityProviderSpec identityProviderSpec) {
      GatewayClient gatewayClient = new GatewayClient();
      gatewayClient.setId(clientSpec.getClientId());
      gatewayClient.setSecret(clientSpec.getSecret());
      String auth = "auth/realms";
      String url = identityProviderSpec.getAdminUrl();
      String realm = clientSpec.getRealm().getName();
      String issuer = Util.buildUrl(url, auth, realm);
      gatewayClient.setIssuer(issuer);
      return gatewayClient;
   }


   private RouteRef getRouteRef(String routeName, Zone providerZone, Zone consumerZone, Zone apiZone) {

      // Recomputes the listening zone from the same three zones that transform used. The route
      // namespace comes from getZoneNamespace, while the RouteListener itself uses getNamespace.
      Zone zone = ListenerUtil.getListeningZone(getStore(), providerZone, consumerZone, apiZone);
      return new RouteRef().withName(routeName).withNamespace(zone.getZoneNamespace());
   }
}
