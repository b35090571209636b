/*
 * Models a subscribed file type as a cluster custom resource whose spec file type is mirrored into
 * a label shared with FileExposure. The static lookups query the store by that label and drop
 * deleted resources. The instance helpers follow references to the related file type, exposure,
 * approval, route and event subscriptions. The status starts out null, so getConsumerBasePath and
 * both SSE URL builders need setStatus called first, and the referenced route or subscriptions
 * must already exist in the store.
 */
package de.meldalio.ei.cloudwalker.api.resource.filesubscription.model;

import de.meldalio.ei.approval.api.resource.approval.model.Approval;
import de.meldalio.ei.approval.api.resource.approval.util.ApprovalUtil;
import de.meldalio.ei.cloudwalker.api.foundation.CloudwalkerApplicationResource;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposure;
import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileType;
import de.meldalio.ei.cloudwalker.api.util.CloudWalkerEventType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.stargate.api.resource.route.model.Route;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@Group("cloudwalker.ei.meldalio.de")
@Version("v1")
public class FileSubscription extends CloudwalkerApplicationResource {
	/**
	 * Starts with an empty spec so spec getters and adjustLabels can run before setSpec is called.
	 */
	private FileSubscriptionSpec spec = new FileSubscriptionSpec();

	private FileSubscriptionStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new FileSubscriptionStatus();
	}

	/**
	 * Reuses FileExposure's label key, so exposures and subscriptions of one file type carry the
	 * same key and FileType can find both with matching queries.
	 */
	public static String buildFileTypeLabelName() {
		return FileExposure.buildFileTypeLabelName();
	}

	@Override
	public boolean adjustLabels() {
		// Writes spec.getFileType() under the shared label key; the boolean comes straight from
		// the base class adjustLabel.
		return adjustLabel(buildFileTypeLabelName(), spec.getFileType());
	}

	private static Map<String, String> buildLabels(String fileType) {
		Map<String, String> result = new HashMap<>();

		// The value goes through buildLabelValue so the query uses the same encoded form the label
		// is stored in.
		result.put(buildFileTypeLabelName(), buildLabelValue(fileType));

		return result;
	}

	public static Collection<FileSubscription> getAll(ResourceStore resourceStore, String fileType) {
		// The predicate leaves out resources marked deleted, so deleted subscriptions never show
		// up in any lookup built on getAll.
		return resourceStore.getAll(FileSubscription.class, null, buildLabels(fileType),
				resource -> !resource.isDeleted());
	}

	public static FileSubscription get(ResourceStore resourceStore, String scenarioName,
			boolean mandatory) {
		// The one string serves first as the file-type label filter and then as the name
		// ResourceUtil.get selects among the matches.
		Collection<FileSubscription> resources = getAll(resourceStore, scenarioName);

		return ResourceUtil
				.get(resources, FileSubscription.class, scenarioName, mandatory);
	}

	public FileType getFileType(ResourceStore resourceStore, boolean mandatory) {
		return FileType.get(resourceStore, spec.getFileType(), mandatory);
	}

	public FileExposure getExposure(ResourceStore resourceStore, boolean mandatory) {
		try {
			return FileExposure.get(resourceStore, spec.getFileType(), mandatory);
		} catch (Exception e) {
			// Any lookup failure is rethrown with this subscription named in the message, keeping
			// the original exception as the cause.
			throw Util.throwx(e, "can't get exposure for #1", this);
		}
	}

	public Approval getApproval(ResourceStore resourceStore, boolean mandatory) {
		Approval approval = ApprovalUtil.getApproval(resourceStore, this);

		// With mandatory false a missing approval comes back as null, so callers must check for
		// it.
		if (approval == null) {
			if (mandatory)
				throw Util.throwx("Approval for #1 not found", this);
		}

		return approval;
	}

	public String getConsumerBasePath(ResourceStore resourceStore) {
		// Resolves the consumer route reference through the store and puts "/" in front of its
		// path, so the path "orders/in" gives "/orders/in".
		return "/" + ((Route) resourceStore.get(status
				.getConsumerRoute()))
				.getSpec()
				.getPath();

	}

	public String getFileNewNotificationSseUrl(ResourceStore resourceStore) {
		// Builds "/cloudwalker/sse/v1/" + FILE_NEW event type name + "--" + file type + "/" +
		// subscription id; for file type "invoice" and id "abc" it ends in "--invoice/abc".
		StringBuilder result = new StringBuilder();

		result.append("/cloudwalker/sse/v1/");
		result.append(CloudWalkerEventType.FILE_NEW.eventTypeName);
		result.append("--");
		result.append(spec.getFileType());
		result.append("/");
		result.append(((EventSubscription) resourceStore.get(status
				.getFileNewNotificationSubscription())).getStatus().getSubscriptionId());

		return result.toString();
	}

	public String getFileReadyNotificationSseUrl(ResourceStore resourceStore) {
		// Same layout as the file-new URL, but uses the FILE_READY event type name and the
		// ready-notification subscription's id.
		StringBuilder result = new StringBuilder();

		result.append("/cloudwalker/sse/v1/");
		result.append(CloudWalkerEventType.FILE_READY.eventTypeName);
		result.append("--");
		result.append(spec.getFileType());
		result.append("/");
		result.append(((EventSubscription) resourceStore.get(status
				.getFileReadyNotificationSubscription())).getStatus().getSubscriptionId());

		return result.toString();
	}

	public void setSpec(FileSubscriptionSpec spec) {
		this.spec = spec;
	}

	public void setStatus(FileSubscriptionStatus status) {
		this.status = status;
	}

	@Override
	public FileSubscriptionSpec getSpec() {
		return spec;
	}

	@Override
	public FileSubscriptionStatus getStatus() {
		return status;
	}
}
