/*
 * Turns a listener into event-store subscriptions that deliver matching events as callbacks to the
 * gateway of the listening zone. transform resolves the consumer, provider and listener zones and
 * chooses the listening zone through ListenerUtil. For an API listener it builds one request and
 * one response subscription; for an event listener it builds one event subscription.
 * buildEventSubscription creates each resource in the listening zone's namespace with realm,
 * issuer, subscription URL and callback, and addTFilter then attaches payload and selection
 * filters. The listener is held in a field that transform sets and buildEventSubscription reads,
 * so calls on one instance share it.
 */
package de.meldalio.ei.spectre.core.resource.listener.trafo;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventstore.model.EventStore;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionSpec;
import de.meldalio.ei.event.api.resource.eventsubscription.model.PayloadType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.Subscription;
import de.meldalio.ei.event.api.resource.eventsubscription.model.Trigger;
import de.meldalio.ei.event.api.resource.realm.model.Realm;
import de.meldalio.ei.event.api.resource.realm.model.RealmRef;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.spectre.api.foundation.SpectreUtil;
import de.meldalio.ei.spectre.api.resource.listener.model.ApiListener;
import de.meldalio.ei.spectre.api.resource.listener.model.EventListener;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;
import de.meldalio.ei.spectre.api.resource.listener.model.ListenerFilter;
import de.meldalio.ei.spectre.api.resource.listener.model.ListenerSpec;
import de.meldalio.ei.spectre.api.resource.listener.util.ListenerUtil;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Transform a Listener into an EventSubscription
 * 
 */

@TrafoSource(Listener.class)
@TrafoInfos({
   @TrafoInfo(Zone.class),
   @TrafoInfo(Application.class),
   @TrafoInfo(EventStore.class),
   @TrafoInfo(Realm.class),
   @TrafoInfo(de.meldalio.ei.spectre.api.resource.application.model.Application.class) })
@TrafoTarget(EventSubscription.class)
public class Listener2EventSubscriptionTrafo extends SpectreTrafo {

   // These short codes form the last segment of the subscriber id. addTFilter receives separate
   // upper-case kind strings for the selection filter.
   private static final String REQUEST = "rq";
   private static final String RESPONSE = "rp";
   private static final String EVENT = "ev";

   // Set by transform and passed by buildEventSubscription to buildModifiableResource, so it must
   // be assigned before any subscription is built.
   private Listener listener;


   // For an ApiListener this returns two subscriptions, response first and then request, for an
   // EventListener one. Other kinds yield an empty list.
   public List<EventSubscription> transform( //
         Listener listener, //
         de.meldalio.ei.spectre.api.resource.application.model.Application listenerSpectreApp, //
         Application listenerApp) {

      this.listener = listener;
      ListenerSpec listenerSpec = listener.getSpec();
      Zone listenerZone = listenerApp.ensureZone(getStore());

      // consumer
      Application consumer = listener.getConsumer(getStore());
      String consumerId = consumer.getApplicationId();
      Zone consumerZone = consumer.getZone(getStore());

      // provider
      Application provider = listener.getProvider(getStore());
      String providerId = provider.getApplicationId();
      Zone providerZone = provider.getZone(getStore());

      // listening zone
      Zone zone = ListenerUtil.getListeningZone(getStore(), providerZone, consumerZone, listenerZone);

      // build subscriptions
      List<EventSubscription> subscriptions = new ArrayList<>();

      // ApiListener
      if (listener.isApiListener()) {

         ApiListener apiListener = listenerSpec.getApiListener();
         String issue = apiListener.getApiBasePath();
         // Both API subscriptions use the event-store realm of the listening zone.
         String eventStoreRealm = zone.getEventStoreRealm();

         // eventHub subscription
         EventSubscription eventSubscription = buildEventSubscription(zone, listenerZone.getName(), issue, listenerApp.getApplicationId(), REQUEST,
               eventStoreRealm, consumer, provider);
         // Request events are selected with the listener's request filter; a null filter still
         // yields the fixed selection entries.
         addTFilter(apiListener.getRequestFilter(), eventSubscription, issue, consumerId, providerId, "REQUEST");

         // Same base path as the request subscription, but the "rp" suffix gives the resource a
         // distinct name.
         EventSubscription eventSubscription2 = buildEventSubscription(zone, listenerZone.getName(), apiListener.getApiBasePath(), listenerApp.getApplicationId(),
               RESPONSE, eventStoreRealm, consumer, provider);
         addTFilter(apiListener.getResponseFilter(), eventSubscription2, issue, consumerId, providerId, "RESPONSE");

         // The response subscription is added first, so it sits at index 0 and the request
         // subscription at index 1.
         subscriptions.add(eventSubscription2);
         subscriptions.add(eventSubscription);
      }

      // EventListener
      else if (listener.isEventListener()) {

         EventListener eventListener = listenerSpec.getEventListener();
         String issue = eventListener.getEventType();
         EventSubscription eventSubscription = buildEventSubscription(zone, listenerZone.getName(), issue, listenerApp.getApplicationId(), EVENT,
               zone.getEventStoreRealm(), consumer, provider);
         addTFilter(eventListener.getFilter(), eventSubscription, issue, consumerId, providerId, "EVENT");
         subscriptions.add(eventSubscription);
      }

      // Empty when the listener is neither an API listener nor an event listener.
      return subscriptions;
   }


   // name is the listener zone's name and goes into the forwarding path of the callback. kind
   // chooses whether issue is turned into an event name or an API name, and it also ends the
   // subscriber id.
   private EventSubscription buildEventSubscription( //
         Zone zone, //
         String name, //
         String issue, //
         String listenerAppId, //
         String kind, //
         String eventStoreRealm, //
         Application consumerApp, //
         Application providerApp) {

      RealmRef realmRef = new RealmRef().withNamespace(zone.getNamespace()).withName(eventStoreRealm);
      // The realm is looked up in the listening zone's namespace under the given realm name; its
      // issuer and its event store's subscription URL go into the spec.
      Realm realm = getStore().get(realmRef);
      EventStore eventStore = realm.getEventStore(getStore(), true);

      String subscriberId;
      // For example, consumer id "c", listener application "l", derived name "n" and kind "rq"
      // give "c--l--n--rq". The same id names the resource, so there is one subscription per
      // consumer, listener application, issue and kind.
      if (kind.equals(EVENT))
         subscriberId = consumerApp.getApplicationId() + "--" + listenerAppId + "--" + buildEventNameFromEventType(issue) + "--" + kind;
      else
         subscriberId = consumerApp.getApplicationId() + "--" + listenerAppId + "--" + buildApiNameFromBasePath(issue) + "--" + kind;

      String publisherId = "gateway";
      String type = "de.meldalio.ei.listener";
      // The callback points at the zone's gateway forwarding path for the listener zone name, with
      // the listener application id added as the "listener" query parameter.
      String callbackUrl = Util.buildUrl(zone.getGatewayUrl(), SpectreUtil.buildForwardingEventsPath(name)) + "?listener=" + listenerAppId;
      DeliveryType deliveryType = DeliveryType.callback;
      EventSubscriptionRef subscriptionRef = new EventSubscriptionRef().withNamespace(zone.getNamespace()).withName(subscriberId);
      EventSubscription eventSubscription = buildModifiableResource(getStore(), subscriptionRef, listener, zone);

      EventSubscriptionSpec eventSubscriptionSpec = eventSubscription.getSpec();
      Subscription subscription = new Subscription();
      subscription.setSubscriberId(subscriberId);
      subscription.setPublisherId(publisherId);
      subscription.setType(type);
      subscription.setDeliveryType(deliveryType);
      subscription.setCallback(callbackUrl);
      subscription.setPayloadType(PayloadType.data);
      eventSubscriptionSpec.setRealm(realmRef);
      eventSubscriptionSpec.setIssuer(realm.getSpec().getIssuer());
      eventSubscriptionSpec.setSubscriptionUrl(eventStore.getSpec().getSubscriptionUrl());
      eventSubscriptionSpec.setSubscription(subscription);

      return eventSubscription;
   }


   // Payload paths and trigger values are prefixed with "payload."; trigger keys are kept as they
   // are. For example, payload ["a.b"] becomes ["payload.a.b"], and trigger {"status":"code"}
   // becomes "status" -> "payload.code" plus the four fixed entries.
   public void addTFilter(ListenerFilter filter, EventSubscription eventSubscription, String issue, String consumer, String provider, String kind) {

      // A null filter is replaced by an empty one, so the subscription gets an empty response
      // filter and only the fixed selection entries.
      if (filter == null)
         filter = new ListenerFilter();

      String prefix = "payload.";

      EventSubscriptionSpec eventSubscriptionSpec = eventSubscription.getSpec();

      // build payloadFilter
      List<String> payloadFilter = new ArrayList<>();
      // A missing payload list or trigger map is written back into the passed filter object as an
      // empty collection, so the listener's own filter is changed when it is shared.
      if (filter.getPayload() == null)
         filter.setPayload(new ArrayList<>());
      for (String pf : filter.getPayload()) {
         String filterPath = prefix + pf;
         payloadFilter.add(filterPath);
      }

      // build triggerFilter
      Map<String, String> triggerFilter = new HashMap<>();
      if (filter.getTrigger() == null)
         filter.setTrigger(new HashMap<>());
      for (String key : filter.getTrigger().keySet()) {
         String value = filter.getTrigger().get(key);
         triggerFilter.put(key, (prefix + value));
      }
      // These entries are put after the user's trigger keys, so a user key named issue, consumer,
      // provider or kind is overwritten.
      triggerFilter.put("issue", issue);
      triggerFilter.put("consumer", consumer);
      triggerFilter.put("provider", provider);
      triggerFilter.put("kind", kind);

      // add a trigger
      Trigger trigger = eventSubscriptionSpec.getSubscription().getTrigger();
      // If the subscription already carries a trigger, that trigger is reused and both of its
      // filters are replaced.
      if (trigger == null)
         trigger = new Trigger();
      trigger.setResponseFilter(payloadFilter);
      trigger.setSelectionFilter(triggerFilter);
      eventSubscriptionSpec.getSubscription().setTrigger(trigger);
   }
}
