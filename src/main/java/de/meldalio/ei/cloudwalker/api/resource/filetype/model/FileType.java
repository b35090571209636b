/*
 * Models a file type as a cluster custom resource; its spec type links it to FileExposure and
 * FileSubscription resources through their shared label. Several FileType resources can exist for
 * one type, each labelled with its own name. getAll returns them sorted by
 * ResourceCreationTimeComparator. isActive decides which one counts: the status answers if
 * present, otherwise it must be the first non-deleted entry. get keeps only active, non-deleted
 * entries and then selects one by name.
 */
package de.meldalio.ei.cloudwalker.api.resource.filetype.model;

import de.meldalio.ei.application.api.resource.application.model.TeamCategory;
import de.meldalio.ei.cloudwalker.api.foundation.CloudwalkerResource;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposure;
import de.meldalio.ei.cloudwalker.api.resource.filesubscription.model.FileSubscription;
import de.meldalio.ei.foundation.resource.store.ResourceCreationTimeComparator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.foundation.Category;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Group("cloudwalker.ei.meldalio.de")
@Version("v1")
public class FileType extends CloudwalkerResource {
	private FileTypeSpec spec = new FileTypeSpec();

	private FileTypeStatus status;

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new FileTypeStatus();
	}

	public static String buildName(String fileType) {
		// Turns dots into hyphens and lowercases the result, so "Invoice.CSV" becomes
		// "invoice-csv".
		return fileType.replace('.', '-').toLowerCase();
	}

	@Override
	public boolean adjustLabels() {
		// Labels each resource with its own name, so lookups by type find it only when that name
		// equals buildName of the type.
		return adjustNameLabel(getName());
	}

	private static Map<String, String> buildLabels(String fileType) {
		Map<String, String> result = new HashMap<>();

		// The raw type goes through buildName first, so "Invoice.CSV" queries the name label for
		// "invoice-csv".
		result.put(buildNameLabelName(), buildLabelValue(buildName(fileType)));

		return result;
	}

	public FileExposure getFileExposure(ResourceStore resourceStore, boolean mandatory) {
		try {
			return FileExposure.get(resourceStore, spec.getType(), mandatory);
		} catch (Exception e) {
			throw Util.throwx(e, "can't get FileExposure for FileType #1", this);
		}
	}

	public Collection<FileExposure> getExposures(ResourceStore resourceStore) {
		return FileExposure.getAll(resourceStore, spec.getType());
	}

	public Collection<FileSubscription> getSubscriptions(ResourceStore resourceStore) {
		return FileSubscription.getAll(resourceStore, spec.getType());
	}

	public static List<FileType> getAll(ResourceStore resourceStore, String eventType) {
		List<FileType> result = new ArrayList<>();

		// The null filter keeps deleted resources in the list; callers such as isActive remove
		// them afterwards.
		result.addAll(resourceStore.getAll(FileType.class, null, buildLabels(eventType), null));
		result.sort(new ResourceCreationTimeComparator());

		return result;
	}

	public static Collection<FileType> getActive(ResourceStore resourceStore, String eventType) {
		// isActive runs for each candidate, and a candidate without status makes a further getAll
		// query.
		return resourceStore.getAll(FileType.class, null, buildLabels(eventType),
				fileType -> !fileType.isDeleted() && fileType.isActive(resourceStore));
	}

	public static FileType get(ResourceStore resourceStore, String fileType, boolean mandatory) {
		// The same string is used as the label filter and as the name passed to ResourceUtil.get.
		Collection<FileType> resources = getActive(resourceStore, fileType);

		return ResourceUtil
				.get(resources, FileType.class, fileType, mandatory);
	}

	/**
	 * A resource with a status takes its answer from that status. Without a status, it is active
	 * only if it is the first non-deleted entry of getAll for its type. An empty list makes get(0) throw, and
	 * the error is rethrown with this resource named.
	 */
	public boolean isActive(ResourceStore resourceStore) {
		try {
			if (isDeleted())
				return false;

			if (status != null)
				return status.isActive();
			else {
				List<FileType> versionsSortedDescByCreationTime = getAll(resourceStore, spec.getType());
				// Removes entries from the fresh list that getAll returned, so no stored
				// collection is changed.
				versionsSortedDescByCreationTime.removeIf(f -> f.isDeleted());

				return isSame(versionsSortedDescByCreationTime.get(0));
			}
		} catch (Exception e) {
			throw Util.throwx(e, "can't get check whether EventType #1 is active", this);
		}
	}

	/**
	 * With no team category or the CUSTOMER one, only SYSTEM or ENTERPRISE file types pass, and a
	 * null category counts as SYSTEM. Any other team category passes without a check. The single &
	 * gives the same result here as && because both sides are plain booleans.
	 */
	public boolean validateCategory(TeamCategory teamCategory) throws Exception {
		if (teamCategory == null || teamCategory == TeamCategory.CUSTOMER) {
			Category category = spec.getCategory();

			if (category == null)
				category = Category.SYSTEM;

			boolean isSystem = category == Category.SYSTEM;
			boolean isEnterprise = category == Category.ENTERPRISE;

			if (!isSystem & !isEnterprise) {
				return false;
			}
		}

		return true;
	}

	public void setSpec(FileTypeSpec spec) {
		this.spec = spec;
	}

	public void setStatus(FileTypeStatus status) {
		this.status = status;
	}

	@Override
	public FileTypeSpec getSpec() {
		return spec;
	}

	@Override
	public FileTypeStatus getStatus() {
		return status;
	}
}
