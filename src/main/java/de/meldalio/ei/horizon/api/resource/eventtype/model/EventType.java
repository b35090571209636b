/*
 * Models an event type resource that names an event which applications can expose and subscribe
 * to, together with the lookups built on it. Each event type carries a name label derived from its
 * spec type through buildName, and getAll, getActive and get select resources by that label, so
 * the label written in adjustLabels must be present for them to find anything. When a status
 * exists, its active flag decides whether the event type is active; without one, the oldest
 * non-deleted event type of the same type counts as active. It also links to the exposures and
 * subscriptions of the same type and builds the server-sent event path.
 */
package de.meldalio.ei.horizon.api.resource.eventtype.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.application.api.resource.application.model.TeamCategory;
import de.meldalio.ei.foundation.resource.store.ResourceCreationTimeComparator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.horizon.api.foundation.HorizonResource;
import de.meldalio.ei.horizon.api.foundation.HorizonUtil;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.organization.api.foundation.Category;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EventType registering an event, which can be exposed and subscribed
 */
@Group("acp.ei.meldalio.de")
@Version("v1")
public class EventType extends HorizonResource {
	/** specification describing the desired state */
	private EventTypeSpec spec = new EventTypeSpec();
	/** status of the event type */
	private EventTypeStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new EventTypeStatus();
	}

	/** generates a name for the resource */
	public static String buildName(String eventType) {
		// Dots become hyphens and the result is lowercased, so "Order.Created" gives
		// "order-created"; the same value serves as name label and as the prefix of exposure and
		// subscription names.
		return eventType.replace('.', '-').toLowerCase();
	}

	/** adjust labels, has to return true, if labels have been adjusted */
	@Override
	public boolean adjustLabels() {
		return adjustNameLabel(buildName(spec.getType()));
	}

	/**
	 * Selector map holding only the name label, matching what adjustLabels writes on each event
	 * type, so lookups by type string find resources whose spec type maps to the same name.
	 */
	private static Map<String, String> buildLabels(String eventType) {
		Map<String, String> ls = new HashMap<>();
		ls.put(buildNameLabelName(), buildLabelValue(buildName(eventType)));
		return ls;
	}

	public EventExposure getEventExposure(ResourceStore store, boolean enforce) {
		try {
			// Any failure of the lookup is rethrown through Util.throwx with this event type as
			// context.
			return EventExposure.get(store, spec.getType(), enforce);
		} catch (Exception e) {
			throw Util.throwx(e, "can't get EventExposure for EventType #1", this);
		}
	}

	public Collection<EventExposure> getExposures(ResourceStore store) {
		return EventExposure.getAll(store, spec.getType());
	}

	public Collection<EventSubscription> getSubscriptions(ResourceStore store) {
		return EventSubscription.getAll(store, spec.getType());
	}

	public static List<EventType> getAll(ResourceStore store, String eventType) {
		// Copied into a list so it can be sorted by creation time; isActive relies on this order
		// when it takes the first entry.
		List<EventType> es = new ArrayList<>(store.getAll(EventType.class, null, buildLabels(eventType), null));
		es.sort(new ResourceCreationTimeComparator());
		return es;
	}

	public static Collection<EventType> getActive(ResourceStore store, String eventType) {
		// isActive runs once per candidate, and for candidates without status it calls getAll
		// again.
		return store.getAll(EventType.class, null, buildLabels(eventType), et -> !et.isDeleted() && et.isActive(store));
	}

	public static EventType get(ResourceStore store, String eventType, boolean enforce) {
		Collection<EventType> ets = getActive(store, eventType);
		return ResourceUtil.get(ets, EventType.class, eventType, enforce);
	}

	public boolean isActive(ResourceStore store) {
		try {
			if (isDeleted())
				return false;

			if (status != null)
				return status.isActive();

			// without status, the oldest non-deleted event type of this type is the active one
			List<EventType> ets = getAll(store, spec.getType());
			// If every event type of this type is deleted, the list is empty and get(0) throws,
			// which the catch below rethrows with this resource as context.
			ets.removeIf(e -> e.isDeleted());
			return isSame(ets.get(0));
		} catch (Exception e) {
			throw Util.throwx(e, "can't get check whether EventType #1 is active", this);
		}
	}

	@JsonIgnore
	public String getServerSendEventPath() {
		// JsonIgnore keeps this derived path out of the serialized resource.
		return getServerSendEventPath(spec.getType());
	}

	public static String getServerSendEventPath(String eventType) {
		return HorizonUtil.buildServerSendEventPath() + "/" + eventType;
	}

	/**
	 * validates whether the category of the event type is allowed to be exposed by
	 * the given team category
	 */
	public boolean validateCategory(TeamCategory teamCategory) throws Exception {
		// Teams of any category other than CUSTOMER may expose events of every category; customer
		// teams and a missing team category fall through to the category check.
		if (teamCategory != null && teamCategory != TeamCategory.CUSTOMER)
			return true;

		Category apiCategory = spec.getCategory();
		// A missing category counts as SYSTEM, so a customer team exposing an event without
		// category passes.
		if (apiCategory == null)
			apiCategory = Category.SYSTEM;

		if (apiCategory != Category.SYSTEM & apiCategory != Category.ENTERPRISE)
			return false;

		return true;
	}

	public void setSpec(final EventTypeSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final EventTypeStatus status) {
		this.status = status;
	}

	@Override
	public EventTypeSpec getSpec() {
		return spec;
	}

	@Override
	public EventTypeStatus getStatus() {
		return status;
	}
}
