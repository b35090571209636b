/*
 * Runs the spectre Application and Listener handlers on an in-memory store and checks what they
 * create from the horizon test environment plus spectre.yaml. Each test builds its own store
 * through store() or storeWithListener(), so no state passes between tests. A test applies YAML or
 * resources and changes Approvals with setApproval. It must then call CoreStore.trigger to rerun
 * the Listener's handler, and re-read the Listener before asserting on its state, warnings, errors
 * and the refs in its status. A blocked resource is read through cause(), the cause of its first
 * warning; a failed one through its first error message.
 */
package de.meldalio.ei.spectre.core;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalState;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.gateway.api.resource.routelistener.model.RouteListener;
import de.meldalio.ei.horizon.core.CoreStore;
import de.meldalio.ei.identity.api.resource.client.model.Client;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProvider;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.spectre.core.resource.application.handler.ApplicationHandler;
import de.meldalio.ei.spectre.core.resource.listener.handler.ListenerHandler;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Spectre jobs through SpectreCore.registerResourceHandlers on an in-memory handling store, on the
 * horizon test environment plus spectre.yaml: listener application lis (team t3, zone-b whose
 * EventStore is zone-a's), provider prov (t1, zone-a), consumer cons (t2, zone-b), Api /orders/v1.
 */
class SpectreCoreTest {
	/**
	 * Classpath prefix of this package's YAML fixtures.
	 */
	static final String RES = "/de/meldalio/ei/spectre/core/";
	/**
	 * Name under which listener() finds the Listener from listener.yaml in namespace team. It
	 * reads "api", the issue orders-v1, the application lis, then consumer and provider each as
	 * hub--team--name.
	 */
	static final String LISTENER = "api--orders-v1--lis--h--t2--cons--h--t1--prov";

	static ResourceStore store() {
		// Handlers are registered before any data is applied, and env.yaml goes in before
		// spectre.yaml. Each later apply then runs against the spectre test data already in place.
		ResourceStore store = CoreStore.create(ApplicationHandler.class, ListenerHandler.class);
		SpectreCore.registerResourceHandlers(store);
		CoreStore.apply(store, "/de/meldalio/ei/horizon/core/env.yaml");
		CoreStore.apply(store, RES + "spectre.yaml");
		return store;
	}

	/**
	 * The listener application is applied before the Listener that names it.
	 */
	static ResourceStore storeWithListener() {
		ResourceStore store = store();
		CoreStore.apply(store, RES + "application.yaml");
		CoreStore.apply(store, RES + "listener.yaml");
		return store;
	}

	static Listener listener(ResourceStore store) {
		return store.get(Listener.class, "team", LISTENER);
	}

	/**
	 * Null when there is no warning. The tests use this null for a Listener that is not blocked.
	 */
	static String cause(ResourceImpl r) {
		ResourceStatusImpl rs = (ResourceStatusImpl) r.status();
		return rs.getWarnings().isEmpty() ? null : rs.getWarnings().get(0).getCause();
	}

	/**
	 * Writes the new state with CoreStore.update but does not rerun the Listener. Callers follow
	 * up with CoreStore.trigger.
	 */
	static void setApproval(ResourceStore store, ApprovalRef ref, ApprovalState state) {
		Approval a = store.get(ref);
		a.getSpec().setState(state);
		CoreStore.update(store, a);
	}

	@Test
	void applicationGetsListenerSubscriptionAndRoutes() {
		ResourceStore store = store();
		CoreStore.apply(store, RES + "application.yaml");
		Application a = store.get(Application.class, "team", "lis");
		assertEquals(Resource.State.complete, a.getState());

		// The application lives in zone-b, yet its subscription sits in za, the namespace of
		// zone-a whose EventStore zone-b uses. The subscriber id is hub--team--name, h--t3--lis.
		EventSubscription es = store.get(a.getStatus().getListenerSubscription());
		assertEquals("za", es.getNamespace());
		assertEquals("h--t3--lis", es.getSpec().getSubscription().getSubscriberId());
		assertEquals("gateway", es.getSpec().getSubscription().getPublisherId());
		assertEquals("de.meldalio.ei.listener.h--t3--lis", es.getSpec().getSubscription().getType());

		// the route in the EventStore zone reads the EventStore, the one in the application's zone proxies to it
		Route r = store.get(a.getStatus().getListenerRoute());
		assertEquals("spectre-sse--h--t3--lis", r.getName());
		assertEquals("za", r.getNamespace());
		assertEquals("es.za.example", r.getSpec().getUpstreams().get(0).getHost());
		Route pr = store.get(a.getStatus().getListenerProxyRoute());
		assertEquals("zb", pr.getNamespace());
		assertEquals("/spectre-sse/h--t3--lis", pr.getSpec().getDownstreams().get(0).getPath());
		assertEquals("gw.za.example", pr.getSpec().getUpstreams().get(0).getHost());
		assertEquals("gateway", pr.getSpec().getUpstreams().get(0).getClientId());
	}

	@Test
	void listenerWaitsForBothApprovalsThenListens() {
		ResourceStore store = storeWithListener();
		Listener l = listener(store);
		Approval pa = store.get(l.getStatus().getProviderApproval());
		Approval ca = store.get(l.getStatus().getConsumerApproval());
		assertEquals("t1", pa.getSpec().getDecider().getTeam());
		assertEquals("t2", ca.getSpec().getDecider().getTeam());
		assertEquals("t3", ca.getSpec().getRequester().getTeam());
		assertEquals(ApprovalStrategy.SIMPLE, pa.getSpec().getStrategy());
		// With both approvals pending, the Listener is blocked, the cause names the consumer side
		// first, and no RouteListener exists yet.
		assertEquals(Resource.State.blocked, l.getState());
		assertEquals("Consumer-Approval is in state 'PENDING' and Provider-Approval is in state 'PENDING'", cause(l));
		assertNull(l.getStatus().getRouteListener());

		setApproval(store, l.getStatus().getProviderApproval(), ApprovalState.GRANTED);
		setApproval(store, l.getStatus().getConsumerApproval(), ApprovalState.GRANTED);
		// Granting the approvals alone does not reprocess the Listener. The trigger does, and the
		// re-read picks up the new status.
		CoreStore.trigger(store, l);
		l = listener(store);
		assertEquals(Resource.State.complete, l.getState());

		RouteListener rl = store.get(l.getStatus().getRouteListener());
		assertEquals("za", rl.getNamespace());
		assertEquals("orders-v1", rl.getSpec().getRoute().getName());
		assertEquals("h--t2--cons", rl.getSpec().getConsumer());
		assertEquals("h--t1--prov", rl.getSpec().getServiceOwner());
		assertEquals("https://iris.za.example/auth/realms/default", rl.getSpec().getGatewayClient().getIssuer());

		List<String> names = l.getStatus().getEventsubscriptions().stream().map(EventSubscriptionRef::getName).collect(Collectors.toList());
		// An API listener gets two subscriptions, suffixed --rp and --rq; the assertions expect
		// them in this order, so index 1 is the request one.
		assertEquals(List.of("h--t2--cons--h--t3--lis--orders-v1--rp", "h--t2--cons--h--t3--lis--orders-v1--rq"), names);
		EventSubscription rq = store.get(EventSubscription.class, "za", names.get(1));
		assertEquals("https://gw.za.example/spectre-zone-b/listener/v1?listener=h--t3--lis", rq.getSpec().getSubscription().getCallback());
		assertEquals("REQUEST", rq.getSpec().getSubscription().getTrigger().getSelectionFilter().get("kind"));
		assertEquals(List.of("payload.order.id"), rq.getSpec().getSubscription().getTrigger().getResponseFilter());
	}

	/**
	 * Grants both sides, reruns the handler and returns the Listener freshly read from the store.
	 */
	static Listener granted(ResourceStore store, Listener l) {
		setApproval(store, l.getStatus().getProviderApproval(), ApprovalState.GRANTED);
		setApproval(store, l.getStatus().getConsumerApproval(), ApprovalState.GRANTED);
		CoreStore.trigger(store, l);
		return store.get(l);
	}

	@Test
	void eventListenerGetsOneEventSubscription() {
		ResourceStore store = store();
		CoreStore.apply(store, RES + "application.yaml");
		// The EventType must exist before the eventListener that refers to it is applied.
		CoreStore.applyYaml(store, "apiVersion: acp.ei.meldalio.de/v1\nkind: EventType\n"
				+ "metadata: {name: de-parcel-shipped, namespace: team, labels: {ei.meldalio.de/name: de-parcel-shipped}}\nspec: {type: de.parcel.Shipped}\n");
		Listener l = granted(store, CoreStore.applyYaml(store, "apiVersion: acp.ei.meldalio.de/v1\nkind: Listener\nmetadata: {name: evl, namespace: team}\n"
				+ "spec: {zone: {name: zone-b, namespace: zb}, application: {name: lis, namespace: team}, consumer: {name: cons, namespace: team}, "
				+ "provider: {name: prov, namespace: team}, eventListener: {eventType: de.parcel.Shipped, filter: {payload: [parcel.id]}}}\n"));
		assertEquals(Resource.State.complete, l.getState());
		// An event listener gets no RouteListener, only one subscription with suffix --ev; the
		// filter path parcel.id shows up under payload.
		assertNull(l.getStatus().getRouteListener());
		List<String> names = l.getStatus().getEventsubscriptions().stream().map(EventSubscriptionRef::getName).collect(Collectors.toList());
		assertEquals(List.of("h--t2--cons--h--t3--lis--de-parcel-shipped--ev"), names);
		EventSubscription ev = store.get(EventSubscription.class, "za", names.get(0));
		assertEquals("EVENT", ev.getSpec().getSubscription().getTrigger().getSelectionFilter().get("kind"));
		assertEquals("de.parcel.Shipped", ev.getSpec().getSubscription().getTrigger().getSelectionFilter().get("issue"));
		assertEquals(List.of("payload.parcel.id"), ev.getSpec().getSubscription().getTrigger().getResponseFilter());
	}

	@Test
	void apiListenerTakesGatewayClientAndIdentityProviderFromZone() {
		ResourceStore store = store();
		// zone-a names its own gateway client and identity provider; the fixed-name ones are gone
		CoreStore.applyYaml(store, "apiVersion: acp.ei.meldalio.de/v1\nkind: Zone\nmetadata: {name: zone-a, namespace: za}\nspec:\n"
				+ "  gateway: {gateway: {name: gw, namespace: za}, realm: default, apiBaseUrl: \"https://gw.za.example\"}\n"
				+ "  identityProvider: {identityProvider: {name: idp-a, namespace: za}, issuer: \"https://idp.za.example/auth/realms/default\", gatewayClientId: gw-a}\n"
				+ "  eventStore: {eventStore: {name: es, namespace: za}, realm: default}\n---\n"
				+ "apiVersion: icp.ei.meldalio.de/v1\nkind: Client\nmetadata: {name: gw-a, namespace: za}\nspec: {clientId: gw-a, secret: s3cret, realm: {name: default, namespace: za}}\n---\n"
				+ "apiVersion: icp.ei.meldalio.de/v1\nkind: IdentityProvider\nmetadata: {name: idp-a, namespace: za}\nspec: {adminUrl: \"https://idp.za.example\"}\n");
		store.delete(Client.class, "za", "gateway");
		store.delete(IdentityProvider.class, "za", "iris");
		CoreStore.apply(store, RES + "application.yaml");
		CoreStore.apply(store, RES + "listener.yaml");
		Listener l = granted(store, listener(store));
		assertEquals(Resource.State.complete, l.getState());
		RouteListener rl = store.get(l.getStatus().getRouteListener());
		assertEquals("gw-a", rl.getSpec().getGatewayClient().getId());
		assertEquals("https://idp.za.example/auth/realms/default", rl.getSpec().getGatewayClient().getIssuer());
	}

	/**
	 * In CsvSource, '' is an empty string. Empty means provisioned, with a RouteListener and two
	 * subscriptions; anything else is the expected cause, with neither. The last row shows that
	 * spec.approved set to true provisions even with both approvals pending.
	 */
	@ParameterizedTest
	@CsvSource({
			// provider,  consumer, approved, expected cause (empty: provisioned)
			"GRANTED,   PENDING,  false, Consumer-Approval is in state 'PENDING'",
			"REJECTED,  GRANTED,  false, Provider-Approval is in state 'REJECTED'",
			"EXPIRED,   GRANTED,  false, ''",
			"PENDING,   PENDING,  true,  ''",
	})
	void listenerProvisionsOnlyWhenBothSidesGrantedOrApproved(ApprovalState provider, ApprovalState consumer, boolean approved, String expected) {
		ResourceStore store = storeWithListener();
		Listener l = listener(store);
		setApproval(store, l.getStatus().getProviderApproval(), provider);
		setApproval(store, l.getStatus().getConsumerApproval(), consumer);
		// The Listener is written before the trigger so that the handler sees approved.
		l.getSpec().setApproved(approved);
		CoreStore.update(store, l);
		CoreStore.trigger(store, l);
		l = listener(store);
		assertEquals(expected.isEmpty() ? null : expected, cause(l));
		assertEquals(expected.isEmpty(), l.getStatus().getRouteListener() != null);
		assertEquals(expected.isEmpty() ? 2 : 0, l.getStatus().getEventsubscriptions().size());
	}

	@Test
	void sameTeamApprovalsAreAutoGranted() {
		ResourceStore store = store();
		CoreStore.apply(store, RES + "application.yaml");
		// listener application of team t1, so the provider side (prov, t1) is the same team
		store.delete(de.meldalio.ei.application.api.resource.application.model.Application.class, "team", "lis");
		CoreStore.applyYaml(store, "apiVersion: acp.ei.meldalio.de/v1\nkind: Application\nmetadata: {name: lis, namespace: team}\n"
				+ "spec: {zone: {name: zone-b, namespace: zb}, hub: h, team: t1}\n");
		CoreStore.apply(store, RES + "listener.yaml");
		Listener l = listener(store);
		Approval pa = store.get(l.getStatus().getProviderApproval());
		// A same-team side gets the AUTO strategy, starts GRANTED and has no expiration, while the
		// other side stays PENDING.
		assertEquals(ApprovalStrategy.AUTO, pa.getSpec().getStrategy());
		assertEquals(ApprovalState.GRANTED, pa.getSpec().getState());
		assertNull(pa.getSpec().getExpiration());
		assertEquals(ApprovalState.PENDING, ((Approval) store.get(l.getStatus().getConsumerApproval())).getSpec().getState());
		assertEquals("Consumer-Approval is in state 'PENDING'", cause(l));
	}

	/**
	 * The delimiter is '|', so the comma in the first row stays inside the value and also adds an
	 * eventListener key. A blank first column is read as null, which omits apiListener entirely.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"{apiBasePath: /orders/v1}, eventListener: {eventType: de.orders.Created}| Api AND EventType specified for listening",
			"                                                                        | Neither Api nor EventType specified for listening",
			"{apiBasePath: /nope}                                                    | API '/nope' does not exist",
	})
	void listenerWithoutExactlyOneExistingIssueFails(String apiListener, String message) {
		ResourceStore store = store();
		CoreStore.apply(store, RES + "application.yaml");
		Listener l = CoreStore.applyYaml(store, "apiVersion: acp.ei.meldalio.de/v1\nkind: Listener\nmetadata: {name: l, namespace: team}\n"
				+ "spec: {zone: {name: zone-b, namespace: zb}, application: {name: lis, namespace: team}, consumer: {name: cons, namespace: team}, "
				+ "provider: {name: prov, namespace: team}" + (apiListener == null ? "" : ", apiListener: " + apiListener) + "}\n");
		// A failed Listener never gets as far as creating Approvals.
		assertEquals(Resource.ProcessingState.failed, l.getProcessingState());
		assertEquals(message, l.getStatus().getErrors().get(0).getMessage());
		assertTrue(store.getAll(Approval.class).isEmpty());
	}

	@Test
	void applicationBlockedWithoutCoreApplicationOrEventStore() {
		ResourceStore store = store();
		// A spectre Application whose core Application is missing is blocked, not failed.
		Application a = CoreStore.applyYaml(store, "apiVersion: spectre.ei.meldalio.de/v1\nkind: Application\nmetadata: {name: x, namespace: team}\n"
				+ "spec: {application: {name: x, namespace: team}}\n");
		assertEquals(Resource.State.blocked, a.getState());
		assertEquals("Specify another Name or ensure Application exists", cause(a));

		// Once the core Application exists in zone-w, the trigger moves the block to the zone: the
		// warning names 'zone-w' and no EventSubscription is created.
		CoreStore.applyYaml(store, "apiVersion: acp.ei.meldalio.de/v1\nkind: Application\nmetadata: {name: x, namespace: team}\n"
				+ "spec: {zone: {name: zone-w, namespace: zw}, hub: h, team: t4}\n");
		a = CoreStore.trigger(store, a);
		a = store.get(a);
		assertEquals(Resource.State.blocked, a.getState());
		assertEquals("Use another Zone or contact support", cause(a));
		assertTrue(((ResourceStatusImpl) a.status()).getWarnings().get(0).getMessage().contains("'zone-w'"));
		assertTrue(store.getAll(EventSubscription.class).isEmpty());
	}
}
