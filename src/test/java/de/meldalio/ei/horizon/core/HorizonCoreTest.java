/*
 * Exercises the Horizon handlers end to end. Each test builds a fresh in-memory store with
 * store(), which already holds the zones and applications from env.yaml. The test then applies
 * EventType, EventExposure and EventSubscription YAML, built by the string helpers or read from
 * events.yaml. It checks the resulting state, the first warning cause, the derived Routes and
 * Approvals, and the event-side subscription. All YAML builders share TYPE, so every resource
 * refers to the same event type and derives its names from it. Tests share no mutable fields, so
 * state passes between steps only through the store.
 */
package de.meldalio.ei.horizon.core;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalState;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.resource.route.model.Route;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.core.resource.eventexposure.handler.EventExposureHandler;
import de.meldalio.ei.horizon.core.resource.eventsubscription.handler.EventSubscriptionHandler;
import de.meldalio.ei.horizon.core.resource.eventtype.handler.EventTypeHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Horizon jobs through HorizonCore.registerResourceHandlers on an in-memory handling store. The
 * environment (env.yaml): zone-a hosts the EventStore, zone-b proxies to it, zone-w is WORLD-visible
 * without EventStore; applications prov (team t1, zone-a) and cons (team t2, zone-b).
 */
class HorizonCoreTest {
	/**
	 * Prefix for resource files; it is concatenated directly with a file name such as env.yaml, so
	 * it must end with a slash.
	 */
	static final String RES = "/de/meldalio/ei/horizon/core/";
	static final String TYPE = "de.orders.Created";

	static ResourceStore store() {
		// Each call builds a new store, so no test sees another test's resources. The handlers are
		// registered before env.yaml is applied.
		ResourceStore store = CoreStore.create(EventTypeHandler.class, EventExposureHandler.class, EventSubscriptionHandler.class);
		HorizonCore.registerResourceHandlers(store);
		CoreStore.apply(store, RES + "env.yaml");
		return store;
	}

	/**
	 * A null category leaves the category key out of the spec entirely. For example,
	 * eventType("team", "G_API") yields spec {type: de.orders.Created, category: G_API}. Both
	 * namespaces use the same metadata name, which is why two calls conflict over the same type.
	 */
	static String eventType(String ns, String category) {
		return "apiVersion: acp.ei.meldalio.de/v1\nkind: EventType\nmetadata: {name: de-orders-created, namespace: " + ns + "}\n"
				+ "spec: {type: " + TYPE + (category == null ? "" : ", category: " + category) + "}\n";
	}

	/**
	 * Every exposure is named de-orders-created--<app> in namespace team, so a second call for the
	 * same app targets the same stored exposure. extra is pasted raw inside the spec braces and
	 * must start with a comma, for example ", visibility: ZONE".
	 */
	static String exposure(String app, String zone, String extra) {
		return "apiVersion: acp.ei.meldalio.de/v1\nkind: EventExposure\nmetadata: {name: de-orders-created--" + app + ", namespace: team}\n"
				+ "spec: {application: {name: " + app + ", namespace: team}, eventType: " + TYPE + ", zone: " + zone + extra + "}\n";
	}

	/**
	 * Subscriptions are always built with server_sent_event delivery. The callback test switches
	 * the type later on the stored object.
	 */
	static String subscription(String app, String zone) {
		return "apiVersion: acp.ei.meldalio.de/v1\nkind: EventSubscription\nmetadata: {name: de-orders-created--" + app + ", namespace: team}\n"
				+ "spec: {application: {name: " + app + ", namespace: team}, eventType: " + TYPE + ", zone: " + zone + ", deliveryType: server_sent_event}\n";
	}

	/**
	 * Zone references in inline-map form. Each zone lives in its own namespace (za, zb, zw), which
	 * is also where its Routes are looked up.
	 */
	static final String ZA = "{name: zone-a, namespace: za}", ZB = "{name: zone-b, namespace: zb}", ZW = "{name: zone-w, namespace: zw}";

	/**
	 * Returns only the cause of the first warning, or null when there are none. The casts require
	 * the store to return ResourceImpl objects with a ResourceStatusImpl status.
	 */
	static String cause(ResourceImpl r) {
		ResourceStatusImpl rs = (ResourceStatusImpl) r.status();
		return rs.getWarnings().isEmpty() ? null : rs.getWarnings().get(0).getCause();
	}

	/**
	 * Typed wrapper so that call sites get T inferred from the class argument.
	 */
	static <T extends Resource> T get(ResourceStore store, Class<T> c, String ns, String name) {
		return store.get(c, ns, name);
	}

	/**
	 * The event-side subscription lives in zone-a's namespace za, under a name built from hub h,
	 * team t2 and app cons. Null means nothing has been provisioned yet.
	 */
	static de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription eventSubscription(ResourceStore store) {
		return store.get(de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription.class, "za", "de-orders-created--h--t2--cons");
	}

	@Test
	void eventTypeOldestActiveOthersBlockedUntilItIsDeleted() throws Exception {
		ResourceStore store = store();
		EventType first = CoreStore.applyYaml(store, eventType("team", null));
		// The short sleep gives the second EventType a later creation time. The test relies on the
		// older type being the active one.
		Thread.sleep(5);
		EventType second = CoreStore.applyYaml(store, eventType("team2", null));

		assertTrue(first.getStatus().isActive());
		assertEquals(Resource.State.complete, first.getState());
		assertFalse(second.getStatus().isActive());
		assertEquals(Resource.State.blocked, second.getState());
		// The blocked type's warning names the namespace of the type that is currently active.
		assertTrue(cause(second).contains("namespace  'team'"), cause(second));

		// Deleting the active type must promote the blocked one without re-applying it. The fresh
		// get is required because 'second' still holds the copy returned before the delete.
		store.delete(EventType.class, "team", "de-orders-created");
		second = get(store, EventType.class, "team2", "de-orders-created");
		assertTrue(second.getStatus().isActive());
		assertEquals(Resource.State.complete, second.getState());
	}

	@Test
	void eventExposureRoutesPerEligibleZone() {
		ResourceStore store = store();
		// events.yaml supplies prov's exposure and, as later tests read back, cons's subscription
		// de-orders-created--cons.
		CoreStore.apply(store, RES + "events.yaml");
		EventExposure ee = get(store, EventExposure.class, "team", "de-orders-created--prov");
		assertTrue(ee.getStatus().isActive());
		assertEquals(Resource.State.complete, ee.getState());
		// The two routes are for zone-a and zone-b; zone-w gets none, as asserted at the end of
		// this test.
		assertEquals(2, ee.getStatus().getRoutes().size());

		// zone-a hosts the EventStore: direct upstream
		Route ra = get(store, Route.class, "za", "horizon-sse--de-orders-created");
		// In zone-a the upstream points at the EventStore host with path /sse. The downstream path
		// is /horizon/sse/v1/ followed by the event type.
		assertEquals("es.za.example", ra.getSpec().getUpstreams().get(0).getHost());
		assertEquals("/sse", ra.getSpec().getUpstreams().get(0).getPath());
		assertEquals("/horizon/sse/v1/" + TYPE, ra.getSpec().getDownstreams().get(0).getPath());
		// The exposing application's name is stored under the full label key that
		// HorizonDecorations builds for "application".
		assertEquals("prov", ra.getLabel(new de.meldalio.ei.horizon.api.foundation.HorizonDecorations().getFullName("application")));
		// zone-b proxies to zone-a's gateway with the gateway client
		Route rb = get(store, Route.class, "zb", "horizon-sse--de-orders-created");
		// In zone-b the upstream is zone-a's gateway, and it carries the gateway client's id and
		// secret.
		assertEquals("gw.za.example", rb.getSpec().getUpstreams().get(0).getHost());
		assertEquals("gateway", rb.getSpec().getUpstreams().get(0).getClientId());
		assertEquals("s3cret", rb.getSpec().getUpstreams().get(0).getClientSecret());
		// no route in the WORLD zone for an ENTERPRISE exposure
		assertNull(get(store, Route.class, "zw", "horizon-sse--de-orders-created"));
	}

	@Test
	void gatewayClientIsFoundInTheZoneNamespaceWhenTheIdentityProviderNamesNone() {
		ResourceStore store = store();
		Zone za = get(store, Zone.class, "za", "zone-a");
		// With the identity provider's namespace cleared, the gateway client must be resolved in
		// the zone's own namespace za instead.
		za.getSpec().getIdentityProvider().getIdentityProvider().setNamespace(null);
		// The Zone is updated before events.yaml is applied, so the exposure is processed against
		// the changed zone.
		CoreStore.update(store, za);
		CoreStore.apply(store, RES + "events.yaml");

		Route rb = get(store, Route.class, "zb", "horizon-sse--de-orders-created");
		assertEquals("gateway", rb.getSpec().getUpstreams().get(0).getClientId());
	}

	@Test
	void eventSubscriptionWaitsForApprovalThenSubscribes() {
		ResourceStore store = store();
		CoreStore.apply(store, RES + "events.yaml");
		EventSubscription es = get(store, EventSubscription.class, "team", "de-orders-created--cons");
		// The subscription's status holds a reference to the Approval it created, and store.get
		// resolves that reference.
		Approval a = store.get(es.getStatus().getApproval());
		assertEquals(ApprovalStrategy.SIMPLE, a.getSpec().getStrategy());
		assertEquals(ApprovalState.PENDING, a.getSpec().getState());
		// The decider is the exposing team t1; the requester is the subscribing team t2.
		assertEquals("t1", a.getSpec().getDecider().getTeam());
		assertEquals("t2", a.getSpec().getRequester().getTeam());
		assertEquals(Resource.State.blocked, es.getState());
		assertEquals("Approval is in state 'PENDING'", cause(es));
		// While the approval is pending, no event-side subscription exists.
		assertNull(eventSubscription(store));

		a.getSpec().setState(ApprovalState.GRANTED);
		CoreStore.update(store, a);
		// After the Approval changes, trigger runs the subscription's handler again.
		es = CoreStore.trigger(store, es);

		assertEquals(Resource.State.complete, get(store, EventSubscription.class, "team", "de-orders-created--cons").getState());
		var _es = eventSubscription(store);
		// Publisher and subscriber ids follow the pattern hub--team--application.
		assertEquals("h--t1--prov", _es.getSpec().getSubscription().getPublisherId());
		assertEquals("h--t2--cons", _es.getSpec().getSubscription().getSubscriberId());
		assertEquals(TYPE, _es.getSpec().getSubscription().getType());
		// The subscription URL is zone-a's EventStore endpoint for subscriptions.
		assertEquals("https://es.za.example/subscriptions", _es.getSpec().getSubscriptionUrl());
	}

	@Test
	void callbackSubscriptionHandsOnItsCallbackUrlEncoded() {
		ResourceStore store = store();
		CoreStore.apply(store, RES + "events.yaml");
		EventSubscription es = get(store, EventSubscription.class, "team", "de-orders-created--cons");
		es.getSpec().setDeliveryType(DeliveryType.callback);
		es.getSpec().setCallback("https://cons.example/events?a=1&b=2");
		// The returned copy is used afterwards so that its approval reference reflects the update.
		es = CoreStore.update(store, es);
		Approval a = store.get(es.getStatus().getApproval());
		a.getSpec().setState(ApprovalState.GRANTED);
		CoreStore.update(store, a);
		CoreStore.trigger(store, es);

		String callback = eventSubscription(store).getSpec().getSubscription().getCallback();
		// The callback travels as a URL-encoded query parameter of a /callback/v1 endpoint, so
		// ':', '/', '?', '&' and '=' become percent escapes.
		assertTrue(callback.endsWith("/callback/v1?url=https%3A%2F%2Fcons.example%2Fevents%3Fa%3D1%26b%3D2"), callback);
	}

	@Test
	void eventExposureBlockedUntilItsRulesHold() {
		ResourceStore store = store();
		// no EventType yet: blocked, and processed once the EventType becomes active
		EventExposure ee = CoreStore.applyYaml(store, exposure("prov", ZA, ""));
		assertEquals(Resource.State.blocked, ee.getState());
		assertTrue(cause(ee).startsWith("Event is not yet registered"), cause(ee));
		// Applying the EventType reprocesses the waiting exposure. store.get(ee) then reads the
		// stored version by its identity.
		CoreStore.applyYaml(store, eventType("team", null));
		ee = store.get(ee);
		assertEquals(Resource.State.complete, ee.getState());

		// the event is already exposed by another team's application
		EventExposure other = CoreStore.applyYaml(store, exposure("cons", ZB, ""));
		assertEquals(Resource.State.blocked, other.getState());
		assertEquals("Event already exposed by Application 'prov' of Team 't1' of Hub 'h'. It will be automatic processed, if the other Exposure will be deleted.", cause(other));

		// a CUSTOMER team may not expose an event of category G_API
		CoreStore.applyYaml(store, eventType("team", "G_API"));
		ee = CoreStore.trigger(store, ee);
		assertEquals(Resource.State.blocked, ee.getState());
		assertEquals("Team of category 'CUSTOMER' are not allowed to expose APIs of category 'G_API'", cause(ee));
	}

	@Test
	void zoneVisibilityLimitsRoutesAndSubscriptions() {
		ResourceStore store = store();
		CoreStore.applyYaml(store, eventType("team", null));
		EventExposure ee = CoreStore.applyYaml(store, exposure("prov", ZA, ", visibility: ZONE"));
		// With ZONE visibility, only the route in zone-a's namespace za is created.
		assertEquals(1, ee.getStatus().getRoutes().size());
		assertEquals("za", ee.getStatus().getRoutes().get(0).getNamespace());

		// Subscribing from zone-b fails because ZONE visibility restricts the event to zone-a.
		EventSubscription es = CoreStore.applyYaml(store, subscription("cons", ZB));
		assertEquals(Resource.State.blocked, es.getState());
		assertEquals("The Event is exposed with visibility 'ZONE' and is so only accessibly on its Zone 'zone-a'.", cause(es));

		// Re-exposing with ENTERPRISE exercises the second rule: a subscription from the WORLD
		// zone zone-w is refused.
		CoreStore.applyYaml(store, exposure("prov", ZA, ", visibility: ENTERPRISE"));
		es = CoreStore.applyYaml(store, subscription("cons", ZW));
		assertEquals("Subscription to an Event with visibility 'ENTERPRISE' in a zone with visibility 'WORLD' is not allowed", cause(es));
	}

	@Test
	void eventSubscriptionBlockedWithoutExposure() {
		ResourceStore store = store();
		CoreStore.applyYaml(store, eventType("team", null));
		EventSubscription es = CoreStore.applyYaml(store, subscription("cons", ZB));
		assertEquals(Resource.State.blocked, es.getState());
		assertEquals("Exposure is missing", cause(es));
		// When the exposure is missing, the handler stops before creating any Approval.
		assertNull(es.getStatus().getApproval());
	}

	/**
	 * Row one: prov subscribes to its own event, same team t1, and gets AUTO with no exposure
	 * setting. Rows two and three show that approval: AUTO and autoApproved: true behave the same.
	 * FOUREYES stays PENDING and keeps the subscription blocked.
	 */
	@ParameterizedTest
	@CsvSource({
			// subscriber, exposure extra,      strategy, initial state, subscription state
			"prov, '',                      AUTO,     GRANTED, complete",
			"cons, ', approval: AUTO',      AUTO,     GRANTED, complete",
			"cons, ', autoApproved: true',  AUTO,     GRANTED, complete",
			"cons, ', approval: FOUREYES',  FOUREYES, PENDING, blocked",
	})
	void approvalStrategyFollowsTeamAndExposure(String app, String extra, ApprovalStrategy strategy, ApprovalState state, Resource.State esState) {
		ResourceStore store = store();
		CoreStore.applyYaml(store, eventType("team", null));
		CoreStore.applyYaml(store, exposure("prov", ZA, extra));
		EventSubscription es = CoreStore.applyYaml(store, subscription(app, ZB));
		Approval a = store.get(es.getStatus().getApproval());
		assertEquals(strategy, a.getSpec().getStrategy());
		assertEquals(state, a.getSpec().getState());
		// Only non-AUTO strategies set an expiration; comparing the two booleans checks both
		// directions.
		assertEquals(strategy != ApprovalStrategy.AUTO, a.getSpec().getExpiration() != null);
		assertEquals(esState, es.getState());
		// The status holds a subscription reference exactly when the subscription completed.
		assertEquals(esState == Resource.State.complete, es.getStatus().getSubscription() != null);
	}

	/**
	 * By these expectations EXPIRED still provisions, unlike REJECTED and SUSPENDED.
	 */
	@ParameterizedTest
	@CsvSource({"REJECTED, blocked", "SUSPENDED, blocked", "EXPIRED, complete"})
	void onlyGrantedOrExpiredApprovalProvisions(ApprovalState state, Resource.State esState) {
		ResourceStore store = store();
		CoreStore.apply(store, RES + "events.yaml");
		EventSubscription es = get(store, EventSubscription.class, "team", "de-orders-created--cons");
		Approval a = store.get(es.getStatus().getApproval());
		a.getSpec().setState(state);
		CoreStore.update(store, a);
		es = CoreStore.trigger(store, es);
		// Re-reads from the store, so the assertions see the stored state rather than the object
		// trigger returned.
		es = store.get(es);
		assertEquals(esState, es.getState());
		assertEquals(esState == Resource.State.complete, eventSubscription(store) != null);
		// Blocked cases report the approval state by its enum name.
		if (esState == Resource.State.blocked) assertEquals("Approval is in state '" + state + "'", cause(es));
	}
}
