package de.meldalio.ei.horizon.core.resource.eventsubscription.trafo;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.application.api.resource.application.util.ApplicationUtil;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventstore.model.EventStore;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.event.api.resource.eventsubscription.model.Subscription;
import de.meldalio.ei.event.api.resource.eventsubscription.model.Trigger;
import de.meldalio.ei.event.api.resource.realm.model.Realm;
import de.meldalio.ei.event.api.resource.realm.model.RealmRef;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.Scope;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscriptionSpec;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.horizon.core.foundation.HorizonTrafo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@TrafoSource(de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription.class)
@TrafoInfos({
        @TrafoInfo(de.meldalio.ei.horizon.api.resource.eventtype.model.EventType.class),
        @TrafoInfo(Application.class),
        @TrafoInfo(Zone.class),
        @TrafoInfo(EventStore.class),
        @TrafoInfo(Realm.class)
})

@TrafoTarget(de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription.class)
public class EventSubscription2EventSubscriptionTrafo extends HorizonTrafo {

    /**
     * Transforms the selection filter object into a Horizon filter object
     */
    private Map<String, Object> selectionFilterToAdvancedSelectionFilter(final Map<String, String> sf) {
        HashMap<String, Object> root = new HashMap<String, Object>();
        ArrayList<Object> andList = new ArrayList<>();
        sf.forEach(
                (key, value) -> {
                    HashMap<String, Object> eq = new HashMap<String, Object>();
                    HashMap<String, Object> eqArgs = new HashMap<String, Object>();
                    eqArgs.put("field", key);
                    eqArgs.put("value", value);
                    eq.put("eq", eqArgs);
                    andList.add(eq);
                }
        );
        // {"a":"1"} becomes {"eq":{"field":"a","value":"1"}}. Two entries become
        // {"and":[{"eq":...},{"eq":...}]}, ordered by map iteration. An empty map gives
        // {"and":[]}.
        if (andList.size() == 1) {
            // if only a single selection filter entry is present: put it inside the Horizon filter object
            return (Map<String,Object>) andList.get(0);
        } else {
            // else, use an "and" sub-object
            root.put("and", andList);
            return root;
        }
    }

    /***
     * Inserts the given Horizon trigger (t) into an existing trigger (resultingTrigger)
     * @param t the Horizon publisher trigger with the filter criteria
     * @param selectionFilters a collection used to "contain" all selection filters merged together
     * @param resultingTrigger final trigger object
     */
    private void applyPublisherTrigger(Trigger t, ArrayList<Object> selectionFilters, Trigger resultingTrigger) {
        // An advanced filter takes precedence: when it is present, the simple selection filter of
        // the same trigger is ignored.
        if (t.getAdvancedSelectionFilter() != null && !t.getAdvancedSelectionFilter().isEmpty()) {
            // Horizon filter is already in RQL, so put it inside an "or" statement
            if (resultingTrigger.getAdvancedSelectionFilter() == null){
                // initialize an empty advanced selection filter
                resultingTrigger.setAdvancedSelectionFilter(new HashMap<String, Object>());
            }
            selectionFilters.add(t.getAdvancedSelectionFilter());
            // The same shared list is stored under "or" on every call, so the "or" entry always
            // holds all filters collected so far.
            resultingTrigger.getAdvancedSelectionFilter().put("or", selectionFilters);
        } else {
            if (t.getSelectionFilter() != null && !t.getSelectionFilter().isEmpty()) {
                // Filter is in simple, flat format -> Transform it into RQL
                if (resultingTrigger.getAdvancedSelectionFilter() == null) {
                    // initialize an empty advanced selection filter
                    resultingTrigger.setAdvancedSelectionFilter(new HashMap<String, Object>());
                }

                selectionFilters.add(selectionFilterToAdvancedSelectionFilter(t.getSelectionFilter()));
                resultingTrigger.getAdvancedSelectionFilter().put("or", selectionFilters);
            }
        }
        // add everything in the response filter into a final array, which is later filtered for unique elements
        // and put into the final trigger
        if (t.getResponseFilter() != null && !t.getResponseFilter().isEmpty()) {
            // Response filters from all applied triggers are appended here, duplicates included.
            // They are made unique only at the end of createPublisherTrigger.
            if (resultingTrigger.getResponseFilter() == null) {
                resultingTrigger.setResponseFilter(new ArrayList<String>());
            }
            resultingTrigger.getResponseFilter().addAll(t.getResponseFilter());
        }
    }

    /**
     * Finds the trigger of the scope named "default".
     *
     * @param eeScopes The scopes of the event exposure holding the default trigger.
     * @return The default {@link Trigger} if available or null if no default {@link Trigger} setting was found.
     */
    private Trigger findDefaultPublisherTrigger(List<Scope> eeScopes) {
        for (Scope eeScope : eeScopes) {
            Trigger t = eeScope.getTrigger();

            // Scopes without a trigger are skipped. The first "default" scope that has a trigger
            // wins.
            if (t != null && "default".equals(eeScope.getName())) {
                return t;
            }
        }

        return null;
    }

    /**
     * Creates the publisher trigger aggregated from the scopes of the event exposure that are selected by the subscription.
     * @param ee the publishing {@link EventExposure}, which is the source of the trigger configuration
     * @param es the {@link EventSubscription}, which selects the scopes used to compute the aggregated trigger
     * @return the computed trigger or null if the event exposure doesn't contain any scope
     */
    private Trigger createPublisherTrigger(EventExposure ee, EventSubscription es) {
        Trigger resultingTrigger = null;

        List<de.meldalio.ei.horizon.api.resource.eventexposure.model.Scope> eeScopes = ee.getSpec().getScopes();

        // Null scopes give a null trigger. An empty scope list gives a non-null Trigger with no
        // filters.
        if (eeScopes != null) {
            resultingTrigger = new Trigger();

            List<String> esScopes = new ArrayList<>();
            if (es.getSpec().getScopes() != null) {
                esScopes = es.getSpec().getScopes().stream().distinct().collect(Collectors.toList());
            }

            boolean hasScopeMatches = false;

            // find selected scope triggers
            // we need an ArrayList to handle to "or" filters
            ArrayList<Object> selectionFilters = new ArrayList<Object>();

            for (Scope eeScope : eeScopes) {
                Trigger t = eeScope.getTrigger();

                if (t != null) {
                    // Only selected scopes that have a trigger count as matches. A selected scope
                    // without a trigger does not prevent the default fallback.
                    if (esScopes.contains(eeScope.getName())) {
                        hasScopeMatches = true;
                        applyPublisherTrigger(t, selectionFilters, resultingTrigger);
                    }
                }
            }

            // find and apply default trigger if no scopes were selected
            if (!hasScopeMatches) {
                // The default trigger is used only when no selected scope contributed a trigger,
                // never in addition to one.
                Trigger t = findDefaultPublisherTrigger(eeScopes);

                if (t != null) {
                    applyPublisherTrigger(t, selectionFilters, resultingTrigger);
                }
            }

            // merge the different selection filters
            if (selectionFilters.size() == 1) {
                // use the resulting advanced selection filter as-is
                resultingTrigger.setAdvancedSelectionFilter((Map<String,Object>) selectionFilters.get(0));
            }

            // revise response filter list and make all entries unique
            if (resultingTrigger.getResponseFilter() != null) {
                // distinct keeps the first occurrence of each entry in its original order, e.g.
                // [a, b, a] becomes [a, b].
                resultingTrigger.setResponseFilter(
                        resultingTrigger.getResponseFilter()
                                .stream().distinct().collect(Collectors.toList())
                );
            }

        }
        return resultingTrigger;
    }


    public de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription transform(EventSubscription es) {
        try {
            EventSubscriptionSpec ess = es.getSpec();

            EventType et = es.getEventType(getStore(), true);
            // A subscription cannot be built without an event type name. The thrown exception is
            // turned into failure(es, x) below.
            if (StringUtil.isEmpty(et.getSpec().getType()))
                Util.throwx("No type specified in EventType #1", et);
            EventExposure ee = et.getEventExposure(getStore(), true);
            Application pa = ee.getApplication(getStore(), true);
            String publisherId = ApplicationUtil.buildApplicationId(pa);
            Application a = es.getApplication(getStore(), true);
            String subscriberId = ApplicationUtil.buildApplicationId(a);

            // The expose zone determines the namespace of both the realm lookup and the generated
            // subscription.
            Zone eventStoreZone = es.getExposeZone(getStore());
            String name = buildEventSubscriptionName(ess.getEventType(), subscriberId);
            String namespace = eventStoreZone.getZoneNamespace();

            RealmRef rr = (RealmRef) new RealmRef()
                    .withNamespace(namespace)
                    .withName(eventStoreZone.getEventStoreRealm());
            Realm r = (Realm) getStore().get(rr);
            // A missing realm ends the transformation through the failure path.
            if (r == null)
                Util.throwx("Realm #1 not found in store #2", rr, getStore());
            EventStore e = r.getEventStore(getStore(), true);

            // build
            EventSubscriptionRef _esr = (EventSubscriptionRef) new EventSubscriptionRef()
                    .withName(name)
                    .withNamespace(namespace);

            de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription _es = buildModifiableResource(getStore(), _esr, es, eventStoreZone);

            _es.getSpec().setRealm(rr);
            _es.getSpec().setSubscriptionUrl(e.getSpec().getSubscriptionUrl());
            _es.getSpec().setIssuer(r.getSpec().getIssuer());

            Subscription _s = new Subscription();

            // build the subscription
            _es.getSpec().setSubscription(_s);

            _s.setPublisherId(publisherId);
            _s.setSubscriberId(subscriberId);
            _s.setType(et.getSpec().getType());
            _s.setDeliveryType(ess.getDeliveryType());
            _s.setPayloadType(ess.getPayloadType());
            // A callback URL is set only for callback delivery. Other delivery types leave it
            // unset.
            if (_s.getDeliveryType() == DeliveryType.callback)
                _s.setCallback(es.getCallbackUrl(getStore()));
            _s.setTrigger(ess.getTrigger());
            _s.setAdditionalPublisherIds(ee.getSpec().getAdditionalPublisherIds());
            // The scopes are passed as given in the spec, not deduplicated as in
            // createPublisherTrigger.
            _s.setAppliedScopes(ess.getScopes());
            _s.setPublisherTrigger(createPublisherTrigger(ee, es));
            _s.setEnforceGetHttpRequestMethodForHealthCheck(ess.getEnforceGetHttpRequestMethodForHealthCheck());

            return _es;

        } catch (OutdatedSourceException x) {
            // This exception is rethrown. All other exceptions become failure(es, x).
            throw x;
        } catch (Exception x) {
            return failure(es, x);
        }
    }


}
