package de.meldalio.ei.foundation.resource.trafo.impl;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationConstants;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.SourceLabel;
import de.meldalio.ei.foundation.resource.store.StoreUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStoreComponent;
import de.meldalio.ei.foundation.resource.trafo.ResourceStrategy;
import de.meldalio.ei.foundation.resource.trafo.ResourceTrafo;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.api.model.HasMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Baseclass for trafo.
 */
public abstract class ResourceTrafoImpl extends ResourceStoreComponent implements ResourceTrafo, FoundationConstants {
	private static final Logger log = LoggerFactory.getLogger(ResourceTrafoImpl.class);

	public static final String ANNOTATION_GENERATOR = "generator";

	private ResourceStore targetStore;

	private ResourceStrategy strategy;

	/**
	 * Segments are joined with the same "--" separator that AbstractNamespace splits on, so
	 * ("team", "dev") becomes "team--dev".
	 */
	public static String buildNamespace(String... segments) {
		return StringUtil.concatenate(segments, "--");
	}

	/**
	 * Namespace "ns" and name "app" give "ns--app".
	 */
	public static String buildGlobaleName(Resource r) {
		return r.getNamespace() + "--" + r.getName();
	}

	@Override
	public ResourceStore getTargetStore() {
		// Until a target store is set, targets are built in and read from the component's own
		// store.
		return targetStore != null ? targetStore : getStore();
	}

	@Override
	public <T extends ResourceTrafoImpl> T withTargetStore(ResourceStore targetStore) {
		this.targetStore = targetStore;

		// The cast is unchecked, so a wrong T only fails at the caller's assignment.
		return (T) this;
	}

	@Override
	public <T extends ResourceTrafo> T withStrategy(ResourceStrategy s) {
		this.strategy = s;

		return (T) this;
	}

	protected <T extends ResourceStrategy> T getStrategy() {
		return (T) strategy;
	}

	protected void addAnnotations(HasMetadata r) {
		// Every built object carries the concrete trafo class name under "generator", so its
		// producer can be traced.
		ResourceImpl.addAnnotations(r, new Decoration().with(ANNOTATION_GENERATOR, getClass().getName()));
	}

	/**
	 * Build & modify target resource in target store from target store item. The
	 * copyLabelsFrom resource is where we read the original labels. Add source
	 * (original) resource as meta-attribute (not as owner-reference).
	 */
	public <T extends Resource> T buildModifiableResource(ResourceStore store, ResourceItem ri, Resource source,
			final Resource copyLabelsFrom) {
		Resource r = buildModifiableResource(store, ri);
		// Read before the labels are copied, because the copy may overwrite this label with the
		// value from copyLabelsFrom.
		String legacySourceUid = r.getLabel(SourceLabel.getSourceLabelNameLegacy());

		ResourceUtil.addLabels(r, copyLabelsFrom.getMetadata().getLabels());

		// keep the target's own legacy source label instead of the copied one
		if (StringUtil.isNotEmpty(legacySourceUid)) {
			r.addLabel(SourceLabel.getSourceLabelNameLegacy(), legacySourceUid);
		} else {
			r.removeLabel(SourceLabel.getSourceLabelNameLegacy());
		}

		// The check runs before setSource, so it sees the target before it is linked to the new
		// source.
		ResourceUtil.checkSource(r, source);
		ResourceUtil.setSource(r, source);

		return (T) r;
	}

	/**
	 * Build & modify target resource in target store from target store item. Add
	 * source (original) resource as meta-attribute (not as owner-reference).
	 */
	public <T extends Resource> T buildModifiableResource(ResourceStore store, ResourceItem ri, Resource source) {
		Resource r = buildModifiableResource(store, ri);

		ResourceUtil.checkSource(r, source);
		ResourceUtil.setSource(r, source);

		return (T) r;
	}

	/**
	 * Build & modify target resource in target store from target store item.
	 */
	public <T extends Resource> T buildModifiableResource(ResourceStore store, ResourceItem ri) {
		Resource r = StoreUtil.buildModifiableResource(store, ri);

		addAnnotations(r);

		return (T) r;
	}

	/**
	 * Build & modify target object in target store from target store item. Add
	 * source (original) resource as meta-attribute (not as owner-reference)
	 */
	public <T extends HasMetadata> T buildModifiableHasMetadata(ResourceStore store, HasMetadata h, Resource source) {
		HasMetadata r = StoreUtil.buildModifiableHasMetadata(store, h);

		// The check runs before the annotations and the source link are added.
		ResourceUtil.checkSource(r, source);
		addAnnotations(r);
		ResourceUtil.setSource(r, source);

		return (T) r;
	}

	/**
	 * Build & modify target object in target store from target store item.
	 */
	public <T extends HasMetadata> T buildModifiableHasMetadata(ResourceStore store, HasMetadata h) {
		HasMetadata r = StoreUtil.buildModifiableHasMetadata(store, h);

		addAnnotations(r);

		return (T) r;
	}

	protected <R extends Resource> R failure(ResourceImpl r, Throwable cause) {
		// The resource itself fills placeholder #1 of the default message.
		return failure(r, cause, "can't transform #1", r);
	}

	protected <R extends Resource> R failure(ResourceImpl r, Throwable cause, String message, Object... objects) {
		return r.setFailure(log, cause, message, objects);
	}
}
