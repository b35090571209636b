/*
 * Models an event subscription resource labeled by its spec's event type, and derives from the
 * store the zones, URLs and ids a subscriber needs. getExposeZone follows the event type, its
 * exposure and that exposure's zone to the zone holding the event store. getCallbackUrl builds on
 * that zone, while server-sent URLs use the subscriber's own zone. getBasePath picks, by delivery
 * type, either the server-sent path with the id from getSubscriptionId or the callback path.
 */
package de.meldalio.ei.horizon.api.resource.eventsubscription.model;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approval.util.ApprovalUtil;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.foundation.HorizonUtil;
import de.meldalio.ei.horizon.api.foundation.ZoneResource;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * EventSubscription
 *
 */

@Group("acp.ei.meldalio.de")
@Version("v1")
public class EventSubscription extends ZoneResource {

    /**
     * Non-null from the start, so label and URL methods can read it on a fresh object.
     */
    private EventSubscriptionSpec spec = new EventSubscriptionSpec();
    /**
     * Stays null until set; getHullItems then returns an empty set and getSubscriptionId an empty
     * id.
     */
    private EventSubscriptionStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new EventSubscriptionStatus();
    }

    public static String buildEventTypeLabelName() {
        return buildLabelName("eventType");
    }

    @Override
    public boolean adjustLabels() {
        // Keeps the event type label in step with the spec; getAll matches on it.
        return adjustLabel(EventSubscription.buildEventTypeLabelName(), EventType.buildName(spec.getEventType()));
    }

    // --- Label(s) ---
    //
    private static Map<String, String> buildLabels(String eventType) {
        Map<String, String> ls = new HashMap<>();
        ls.put(buildEventTypeLabelName(), buildLabelValue(EventType.buildName(eventType)));
        return ls;
    }

    // --- EventType ---
    //
    public EventType getEventType(ResourceStore store, boolean enforce) {
        return EventType.get(store, spec.getEventType(), enforce);
    }

    // --- Application ---
    //
    public Application getApplication(ResourceStore store, boolean enforce) {
        return (Application) get("application", store, enforce);
    }

    public Approval getApproval(ResourceStore store, boolean enforce) {
        // Lookup is delegated to ApprovalUtil; a null result throws only when enforce is true.
        Approval a = ApprovalUtil.getApproval(store, this);
        if (a == null && enforce) {
            throw Util.throwx("Approval for #1 not found", this);
        }
        return a;
    }

    @Override
    protected Collection<ResourceItem> getHullItems(ResourceStore store) {
        Collection<ResourceItem> his = new HashSet<>();
        // Both checks are needed: with no status or no subscription ref, the hull is empty.
        if (status != null && status.getSubscription() != null) {
            his.add(status.getSubscription());
        }
        return his;
    }

    // --- EventSubscription(s) ---
    //
    public static Collection<EventSubscription> getAll(ResourceStore store, String eventType) {
        // Returns only label-matched, non-deleted subscriptions, unsorted.
        return store.getAll(EventSubscription.class, null, buildLabels(eventType), es -> !es.isDeleted());
    }

    public static EventSubscription get(ResourceStore store, String apiBasePath, boolean enforce) {
        // The apiBasePath argument is passed to getAll as the event type label value.
        Collection<EventSubscription> as = getAll(store, apiBasePath);
        return ResourceUtil.get(as, EventSubscription.class, apiBasePath, enforce);
    }

    // --- ExposeZone ---
    //
    public Zone getExposeZone(ResourceStore store) {
        try {
            // Each lookup uses enforce false, so a missing link ends in null instead of an
            // exception.
            EventType et = getEventType(store, false);
            if (et == null) {
                return null;
            }
            EventExposure ee = et.getEventExposure(store, false);
            if (ee == null) {
                return null;
            }
            Zone z = ee.getZone(store);
            if (z == null) {
                return null;
            }
            if (z.getSpec().getEventStore() == null) {
                return null;
            }
            // When the event store names no other zone, the exposing zone hosts the store itself.
            if (z.getSpec().getEventStore().getZone() == null) {
                return z;
            }
            // Follows one hop only. For example, if exposing zone A points to B and B has an event
            // store, the result is B; if B has none, the result is null.
            z = (Zone) store.get(z.getSpec().getEventStore().getZone());
            if (z == null) {
                return null;
            }
            if (z.getSpec().getEventStore() != null) {
                return z;
            }
        } catch (Exception e) {
            throw Util.throwx(e, "can't ", store);
        }
        return null;
    }

    // --- Url(s) ---
    //
    public String getServerSendEventUrl(ResourceStore store) {
        try {
            Zone z = getZone(store);
            // Uses the subscriber's own zone, not the expose zone that getCallbackUrl uses.
            return z.getSpec().getGateway().getApiBaseUrl() + EventType.getServerSendEventPath(spec.getEventType());
        } catch (Exception e) {
            throw Util.throwx(e, "can't ", store);
        }
    }

    public String getCallbackUrl(ResourceStore store) {
        try {
            // A null expose zone makes the next line throw, and the exception is rethrown through
            // Util.throwx.
            Zone ez = getExposeZone(store);
            Zone sz = getZone(store);
            // Gateway of the expose zone, with the path keyed by the subscriber zone's name; for
            // example, a callback of a b/c?d=1 ends up as ?url=a+b%2Fc%3Fd%3D1.
            String baseUrl = ez.getSpec().getGateway().getApiBaseUrl() + HorizonUtil.buildCallbackEventsPath(sz.getName());
            // The callback is appended as the url query parameter, encoded as UTF-8.
            return baseUrl + "?url=" + URLEncoder.encode(spec.getCallback(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw Util.throwx(e, "can't ", store);
        }
    }

    // --- subscriptionId ---
    //
    public String getSubscriptionId(ResourceStore store) {
        try {
            de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription _es = null;
            if (status != null && status.getSubscription() != null) {
                // Resolves the ref to the event-layer subscription, a different class from this
                // one despite the shared name.
                _es = (de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription) store.get(status.getSubscription());
            }
            if (_es == null) {
                // Returns an empty string, not null, when the ref, the resource or its status is
                // missing.
                return "";
            }
            if (_es.getStatus() == null) {
                return "";
            }
            return _es.getStatus().getSubscriptionId();
        } catch (Exception e) {
            throw Util.throwx(e, "can't ", store);
        }
    }

    // --- API Base Path ---
    //
    @Override
    public String getBasePath(ResourceStore store) {
        // Any delivery type other than callback, null included, takes the server-sent branch.
        if (spec.getDeliveryType() != DeliveryType.callback) { // server sent events
            String subscriptionId = getSubscriptionId(store);
            // Util.buildUrl joins the subscription id, which may be empty, to the server-sent
            // path.
            return Util.buildUrl(HorizonUtil.buildServerSendEventPath(), subscriptionId);
        }
        // Passes the no-argument getZone(), where getCallbackUrl passes the resolved zone's name.
        return HorizonUtil.buildCallbackEventsPath(getZone());
    }

    @Override
    public String getApplication(ResourceStore store) {
        // Reads the application name straight from the spec with no store lookup; a null reference
        // throws here.
        return spec.getApplication().getName();
    }

    // --- Application ref. EventSubscriptions ---
    //
    public static Collection<EventSubscription> getEventSubscriptions(ResourceStore store, Application a) {
        // Scans every EventSubscription with no label filter, deleted ones included.
        return store.getAll(EventSubscription.class, es -> a.isSame(es.getSpec().getApplication()));
    }

    // @formatter:off
    public void setSpec(final EventSubscriptionSpec spec) {this.spec = spec;}

    public void setStatus(final EventSubscriptionStatus status) {this.status = status;}

    @Override
    public EventSubscriptionSpec getSpec() {return this.spec;}

    @Override
    public EventSubscriptionStatus getStatus() {return this.status;}
    // @formatter:on
}
