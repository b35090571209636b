/*
 * Models an event specification resource identified by its event type, with a status that points
 * to the linked EventType. validate runs the inherited checks and validateEventType on every call.
 * On first submission only, it also runs the category and version checks, each gated by its own
 * feature flag evaluated for this resource. Failed checks mark the resource invalid through
 * setInvalid, and thrown exceptions are wrapped by Util.throwx.
 */
package de.meldalio.ei.rover.api.resource.eventspecification.model;

import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.VersionUtil;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;
import de.meldalio.ei.horizon.api.resource.eventtype.model.EventType;
import de.meldalio.ei.rover.api.foundation.RoverLegacyResource;
import de.meldalio.ei.rover.api.resource.feature.ApiCategoryFeature;
import de.meldalio.ei.rover.api.resource.feature.ApiVersionValidationFeature;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Group("tcp.ei.meldalio.de")
@Version("v1")
public class EventSpecification extends RoverLegacyResource {

	private static final Logger log = LoggerFactory.getLogger(EventSpecification.class);

	private EventSpecificationSpec spec = new EventSpecificationSpec();

	private EventSpecificationStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new EventSpecificationStatus();
	}

	/**
	 * Other specifications with the same event type, with this instance removed by
	 * ResourceUtil.remove.
	 */
	public Collection<EventSpecification> getOthers(ResourceStore store) {
		Collection<EventSpecification> es = getAll(store, spec.getType());
		return ResourceUtil.remove(es, this);
	}

	public static Collection<EventSpecification> getAll(ResourceStore store, String eventType) {
		return store.getAll(EventSpecification.class, _es -> StringUtil.isEquals(_es.getSpec().getType(), eventType));
	}

	/**
	 * Narrows getAll to one result, handing the event type and the enforce flag to
	 * ResourceUtil.get.
	 */
	public static EventSpecification get(ResourceStore store, String eventType, boolean enforce) {
		Collection<EventSpecification> es = getAll(store, eventType);
		return ResourceUtil.get(es, EventSpecification.class, eventType, enforce);
	}

	public EventType getEventType(ResourceStore store, boolean enforce) {
		// With no status there is no EventType reference to resolve, so the store is not
		// consulted.
		if (status == null) 
			return null;
		
		return get("eventType", status.getEventType(), store, enforce);
	}

	@Override
	protected Collection<ResourceItem> getHullItems(ResourceStore store) {
		// Contains the EventType reference if one is set, and is empty otherwise.
		Collection<ResourceItem> his = new HashSet<>();
		
		if (status != null && status.getEventType() != null)
			his.add(status.getEventType());
		
		return his;
	}

	@Override
	public void validate(ResourceStore store) {
		try {
			super.validate(store);
			String type = spec.getType();
			
			validateEventType(type, this);

			// Null means the store has no earlier copy, so the feature-gated checks run only on
			// first submission and not on updates.
			EventSpecification oldSpec = store.get(this);
			if (oldSpec == null) {
				// FeatureManager decides for this particular resource whether each check applies,
				// so both checks can be switched off independently.
				if(FeatureManager.isActive(ApiCategoryFeature.class, this))
					validateCategory(store);
				
				if(FeatureManager.isActive(ApiVersionValidationFeature.class, this))
					validateVersion(type, spec.getVersion());
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't validate #1 by store #2", this, store);
		}
	}

	// no category checks are applied to event specifications
	private void validateCategory(ResourceStore store) throws Exception {
	}

	private void validateVersion(String type, String version) {
		// Returning right after an invalid version keeps extractMajorVersion from ever seeing a
		// string that failed VersionUtil.isVersion.
		if (!VersionUtil.isVersion(version)) {
			setInvalid(
					log, 
					"Invalid version '" + version + "'", 
					Util.msg("Version must follow thr rules of Semantic Versioning 2.0")
			);
			return;
		}
		int majorVersion = VersionUtil.extractMajorVersion(version);
		// The type is split on '.' and every "v" is removed from the right part; if the type ends
		// in "v2" and the extracted major version is 2, both strings are "2" and the check passes.
		StringSplitter split = new StringSplitter(type, '.', true);
		String versionInType = split.getRight().replace("v", "");
		if (!versionInType.equals(String.valueOf(majorVersion)))
			setInvalid(
					log, 
					"Invalid version in '" + type + "' and version in specification '" + version + "'", 
					Util.msg("Version in BasePath #1 must match with specification major version #2", type, version)
			);
	}

	public void setSpec(final EventSpecificationSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final EventSpecificationStatus status) {
		this.status = status;
	}

	@Override
	public EventSpecificationSpec getSpec() {
		return spec;
	}

	@Override
	public EventSpecificationStatus getStatus() {
		return status;
	}
}
