/*
 * Builds the gateway Route that exposes an Application's listener path on the gateway of a given
 * route zone. The downstream is that zone's gateway URL plus the listener path, with authorization
 * and buffering switched off. The upstream depends on where the EventStore lives. If the route
 * zone is the event store zone of the current zone, the route goes straight to the EventStore's
 * server-sent-event URL. Otherwise it forwards to the same path on the event store zone's gateway
 * and authenticates with that gateway's client id and secret.
 */
package de.meldalio.ei.spectre.core.resource.application.trafo;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneIdentityProvider;
import de.meldalio.ei.event.api.resource.eventstore.model.EventStore;
import de.meldalio.ei.event.api.resource.eventstore.model.EventStoreRef;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.gateway.api.resource.realm.model.RealmRef;
import de.meldalio.ei.gateway.api.resource.route.model.Downstream;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;
import de.meldalio.ei.gateway.api.resource.route.model.RouteSpec;
import de.meldalio.ei.gateway.api.resource.route.model.Upstream;
import de.meldalio.ei.identity.api.resource.client.model.Client;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;

import java.net.URL;

@TrafoSource(Application.class)
@TrafoInfos({@TrafoInfo(Application.class), @TrafoInfo(Listener.class), @TrafoInfo(Zone.class), @TrafoInfo(Realm.class), @TrafoInfo(Route.class), @TrafoInfo(Client.class)})
@TrafoTarget(Route.class)
public class Application2ListenerRouteTrafo extends SpectreTrafo
{
	public Application2ListenerRouteTrafo(Application application)
	{
	}

	/**
	 * Build the listener Route of an Application in the given Zone.
	 */
	public Route transform(Application application, Zone rz)
	{	
		try
		{
			Zone laz = getZone();
			Zone ez = laz.getEventStoreZone(getStore());
			// proxy is true when the route zone differs from the event store zone, for example
			// route zone A with the EventStore in zone B.
			boolean proxy = !rz.isSame(ez);
			
			String namespace = rz.getZoneNamespace();
			
			RealmRef realmRef = new RealmRef().withNamespace(namespace).withName(rz.getGatewayRealm());
			Realm realm =  getStore().get(realmRef);
			if(realm == null)
			{
				// A missing gateway realm raises an exception, which the general catch turns into
				// a failure result.
				throw Util.throwx("Realm #1 not found for Zone #2", realmRef, rz);
			}
	
			RouteRef routeRef = buildListenerRoute(getStore(), application, rz);
			Route route = buildModifiableResource(getStore(), routeRef, application, application);
			
			RouteSpec routeSpec = route.getSpec();
			routeSpec.setRealm(realmRef);

			// downstream is the listener path on the gateway of the route zone
			String path = application.buildListenerPath(getStore());
			// The listener path is appended to the route zone's gateway URL. If the result is
			// malformed, new URL throws and the route becomes a failure.
			String url = Util.buildUrl(rz.getGatewayUrl(), path);
			Downstream downstream = routeSpec.addDownstream().with(new URL(url));
			downstream.setIssuer(rz.getIssuerUrl());
			// Authorization is disabled on this downstream, and buffering is disabled in both
			// directions.
			downstream.setDisableAuthorization(true);
			downstream.setDisableRequestBuffering(true);
			downstream.setDisableResponseBuffering(true);
			
			if(!proxy)
			{
				// route zone is the EventStore zone: upstream is the EventStore itself
				
				EventStoreRef er = ez.getEventStoreRef();
				EventStore e = getStore().get(er);
				routeSpec.addUpstream().with(new URL(e.getSpec().getServerSendEventUrl()));
			}
			else
			{
				// otherwise proxy via the gateway of the EventStore zone
				ZoneIdentityProvider zip = ez.getSpec().getIdentityProvider();
				// The same listener path is reused on the event store zone's gateway, so the
				// proxied call reaches that zone's listener route.
				URL upstreamUrl = ez.buildGatewayURL(path);
				Upstream upstream = routeSpec.addUpstream().with(upstreamUrl);
				upstream.setIssuer(zip.getIssuer());
				
				// Upstream calls authenticate with the event store zone's gateway client.
				// ensureSecret supplies the secret that is set on the upstream.
				Client c = ez.getGatewayClient(getStore(), true);
				upstream.setClientId(c.getSpec().getClientId());
				upstream.setClientSecret(c.ensureSecret());
			}		
			
			return route;
		}
		catch(OutdatedSourceException ex)
		{
			// Rethrown ahead of the general handler so that it is not converted into a failure
			// Route.
			throw ex;
		}
		catch(Exception ex)
		{
			return failure(application, ex);
		}
	}

}
