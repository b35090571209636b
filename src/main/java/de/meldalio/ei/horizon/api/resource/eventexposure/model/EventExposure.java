/*
 * Models an event exposure resource that is labeled with its spec's event type, so the store can
 * find all exposures of one type. getAll, getActive and get narrow a store lookup step by step:
 * label match, then not deleted, then active. isActive falls back to creation order when no status
 * is set. The other methods resolve the linked event type, application and zone, and build the
 * publish URL from the zone's gateway base URL.
 */
package de.meldalio.ei.horizon.api.resource.eventexposure.model;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceCreationTimeComparator;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.foundation.HorizonUtil;
import de.meldalio.ei.horizon.api.foundation.ZoneResource;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * EventExposure
 *
 */
@Group("acp.ei.meldalio.de")
@Version("v1")
public class EventExposure extends ZoneResource {

    /**
     * Starts non-null so that adjustLabels and isActive can read the event type on a fresh object.
     */
    private EventExposureSpec spec = new EventExposureSpec();
    /**
     * Stays null until set; isActive and getHullItems treat null as having no status.
     */
    private EventExposureStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new EventExposureStatus();
    }

    public static String buildEventTypeLabelName() {
        return buildLabelName("eventType");
    }

    @Override
    public boolean adjustLabels() {
        // Keeps the event type label in step with the spec, because getAll and getActive find
        // exposures by that label.
        return adjustLabel(EventExposure.buildEventTypeLabelName(), EventType.buildName(spec.getEventType()));
    }

    // --- Label(s) ---
    //
    private static Map<String, String> buildLabels(String eventType) {
        Map<String, String> ls = new HashMap<>();
        // Uses the same label name as adjustLabels, with the value passed through buildLabelValue
        // for matching.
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

    @Override
    protected Collection<ResourceItem> getHullItems(ResourceStore store) {
        // A set, so a route listed twice counts once; with no status the result is empty.
        Collection<ResourceItem> his = new HashSet<>();
        if (status != null) {
            his.addAll(status.getRoutes());
        }
        return his;
    }

    // --- Active ---
    //
    public boolean isActive(ResourceStore store) {
        try {
            if (isDeleted()) {
                return false;
            }
            // check own status
            if (status != null) {
                // A status that is set decides on its own; creation order is consulted only when
                // status is null.
                return status.isActive();
            }
            // check others' status
            List<EventExposure> aes = getAll(store, spec.getEventType());
            // Without a status, this exposure is active only if it is the oldest non-deleted
            // exposure of its event type; for example, the second of two is not active. An empty
            // list makes get(0) throw, and the catch below reports it through Util.throwx.
            return isSame(aes.get(0));
        } catch (Exception e) {
            throw Util.throwx(e, "can't get check whether EventExposure #1 is active", this);
        }
    }

    // --- EventExposure(s) ---
    //
    public static List<EventExposure> getAll(ResourceStore store, String eventType) {
        // Copied into an ArrayList so it can be sorted oldest first, which isActive relies on.
        List<EventExposure> aes = new ArrayList<>(
            store.getAll(EventExposure.class, null, buildLabels(eventType), ee -> !ee.isDeleted()));
        aes.sort(new ResourceCreationTimeComparator());
        return aes;
    }

    public static Collection<EventExposure> getActive(ResourceStore store, String eventType) {
        // Calls isActive for each candidate, which may query getAll again for exposures without a
        // status.
        return store.getAll(EventExposure.class, null, buildLabels(eventType),
            ee -> !ee.isDeleted() && ee.isActive(store));
    }

    public static EventExposure get(ResourceStore store, String eventType, boolean enforce) {
        Collection<EventExposure> as = getActive(store, eventType);
        // Chooses only among the active exposures; eventType and enforce are handed on to
        // ResourceUtil.get.
        return ResourceUtil.get(as, EventExposure.class, eventType, enforce);
    }

    // --- API Base Path ---
    //
    @Override
    public String getBasePath(ResourceStore store) {
        return HorizonUtil.buildPublishEventsPath();
    }

    // --- API Base Url ---
    //
    public String getPublishEventUrl(ResourceStore store) {
        try {
            Zone z = getZone(store);
            // Uses this exposure's own zone gateway; a missing zone, spec or gateway fails inside
            // the try and is rethrown through Util.throwx.
            return z.getSpec().getGateway().getApiBaseUrl() + HorizonUtil.buildPublishEventsPath();
        } catch (Exception e) {
            throw Util.throwx(e, "can't ", store);
        }
    }

    // --- Application ref. EventExposures ---
    //
    public static Collection<EventExposure> getEventExposures(ResourceStore store, Application a) {
        // Scans every EventExposure with no label filter and, unlike getAll, keeps deleted ones.
        return store.getAll(EventExposure.class, ee -> a.isSame(ee.getSpec().getApplication()));
    }

    // @formatter:off
    public void setSpec(final EventExposureSpec spec) {this.spec = spec;}

    public void setStatus(final EventExposureStatus status) {this.status = status;}

    @Override
    public EventExposureSpec getSpec() {return this.spec;}

    @Override
    public EventExposureStatus getStatus() {return this.status;}
    // @formatter:on
}
