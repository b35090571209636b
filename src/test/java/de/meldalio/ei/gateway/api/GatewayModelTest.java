/*
 * Tests two lookups of the gateway model against an InMemoryResourceStore. In one, a
 * ConsumerUpstreamBasicAuth resolves the Route its spec refers to. In the other,
 * Gateway.getWormholeServerHost builds a host name from a Realm's zone and environment. Each test
 * registers only the resource class it stores.
 */
package de.meldalio.ei.gateway.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.foundation.resource.store.impl.InMemoryResourceStore;
import de.meldalio.ei.gateway.api.resource.consumerupstreambasicauth.model.ConsumerUpstreamBasicAuth;
import de.meldalio.ei.gateway.api.resource.gateway.model.Gateway;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.route.model.RouteRef;

import java.net.URL;

import org.junit.jupiter.api.Test;

class GatewayModelTest {

	@Test
	void basicAuthFindsTheRouteOfItsOwnSpec() {
		InMemoryResourceStore store = new InMemoryResourceStore("mem");
		store.registerResourceClasses(Route.class);
		Route r = new Route();
		r.getMetadata().setName("orders");
		r.getMetadata().setNamespace("gw");
		store.createOrReplace(r);

		ConsumerUpstreamBasicAuth a = new ConsumerUpstreamBasicAuth();
		a.getSpec().setRoute(new RouteRef().withNamespace("gw").withName("orders"));
		// The reference gives namespace "gw" and name "orders", matching the stored route's
		// metadata.
		assertEquals("orders", a.getRoute(store, true).getName());
	}

	@Test
	void wormholeServerHostTakesTheClusterDomainAsTheRealmDoes() throws Exception {
		InMemoryResourceStore store = new InMemoryResourceStore("mem");
		store.registerResourceClasses(Cluster.class);
		Gateway g = new Gateway();
		g.getSpec().setAdminUrl("https://admin.gateway.example.org");
		Realm realm = new Realm();
		realm.getSpec().setZone("z1");
		realm.getSpec().setEnvironment("dev");
		realm.getSpec().setProxyUrl(new URL("https://proxy.gateway.example.org"));
		// With no Cluster stored, the name "wormhole-server-z1-dev" is put under
		// gateway.example.org, the domain that the admin and proxy URLs share after their first
		// label.
		assertEquals("https://wormhole-server-z1-dev.gateway.example.org", g.getWormholeServerHost(store, realm));

		Cluster c = new Cluster();
		c.getMetadata().setName("default");
		c.getSpec().setDomain("cluster.example.com");
		store.createOrReplace(c);
		assertEquals("https://" + realm.getWormholeServerHostname(store), g.getWormholeServerHost(store, realm));
		assertEquals("https://wormhole-server-z1-dev.cluster.example.com", g.getWormholeServerHost(store, realm));
	}
}
