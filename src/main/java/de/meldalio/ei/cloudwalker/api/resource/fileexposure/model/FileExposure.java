/*
 * Resource recording that an application exposes a file type through Cloudwalker. Exposures are
 * found by a label built from the file type, which adjustLabels keeps in line with the spec; among
 * undeleted exposures for one file type, the active one is the one whose status says so, or when
 * it has no status the one sorted first by creation time. The static getAll, getActive and get
 * build on each other in that order, and getProviderBasePath reads the provider route from the
 * status.
 */
package de.meldalio.ei.cloudwalker.api.resource.fileexposure.model;

import de.meldalio.ei.cloudwalker.api.foundation.CloudwalkerApplicationResource;
import de.meldalio.ei.cloudwalker.api.foundation.CloudwalkerResource;
import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileType;
import de.meldalio.ei.foundation.resource.store.ResourceCreationTimeComparator;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.stargate.api.resource.route.model.Route;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>FileExposure</code> stores the fact, that a fileType is provided via cloudwalker.
 */
@Group(CloudwalkerResource.API_GROUP)
@Version(CloudwalkerResource.API_PURE_VERSION)
public class FileExposure extends CloudwalkerApplicationResource {

    /**
     * Spec starts empty and non-null; status stays null until set, which changes how isActive
     * decides.
     */
    private FileExposureSpec   spec = new FileExposureSpec();
    private FileExposureStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new FileExposureStatus();
    }

    /**
     * Label key used both when writing the label in adjustLabels and when filtering in
     * buildLabels, so both sides match.
     */
    public static String buildFileTypeLabelName() {
        return buildLabelName("fileType");
    }

    /**
     * adjusts the fileType label
     *
     * @return true if did an adjustment, otherwise false
     */
    @Override
    public boolean adjustLabels() {
        return adjustLabel(buildFileTypeLabelName(), spec.getFileType());
    }

    /**
     * Builds a one-entry selector map: the file type label key mapped to buildLabelValue of the
     * file type, the same value form adjustLabel is expected to write.
     */
    private static Map<String, String> buildLabels(String fileType) {

        Map<String, String> ls = new HashMap<>();

        ls.put(buildFileTypeLabelName(), buildLabelValue(fileType));

        return ls;
    }

    /**
     * Deleted exposures are never active; with a status the stored flag decides; otherwise this
     * exposure is active only if it is the same resource as the first in getAll, for example A
     * created before B means only A is active. Any failure, including an empty list from getAll,
     * is rethrown through Util.throwx with this exposure in the message.
     */
    public boolean isActive(ResourceStore store) {

        try {

            if (isDeleted()) {
                return false;
            }

            if (status != null) {
                return status.isActive();
            }

            // without a status the oldest exposure of the fileType is the active one
            List<FileExposure> aes = getAll(store, spec.getFileType());
            return isSame(aes.get(0));

        } catch (Exception e) {
            throw Util.throwx(e, "can't get check whether FileExposure #1 is active", this);
        }
    }

    /**
     * Copies the store result into an ArrayList because the result may not be sortable, then sorts
     * it with ResourceCreationTimeComparator; isActive relies on index 0 of this order.
     */
    public static List<FileExposure> getAll(ResourceStore store, String fileType) {

        List<FileExposure> mes = new ArrayList<>(store.getAll(FileExposure.class,
                                                              null,
                                                              buildLabels(fileType),
                                                              me -> !me.isDeleted()));

        mes.sort(new ResourceCreationTimeComparator());
        return mes;
    }

    /**
     * Calls isActive for each labelled, undeleted candidate, and a candidate without a status runs
     * getAll again, so cost grows with the number of status-less exposures.
     */
    public static Collection<FileExposure> getActive(ResourceStore store, String fileType) {

        return store.getAll(FileExposure.class,
                            null,
                            buildLabels(fileType),
                            me -> !me.isDeleted() && me.isActive(store));
    }

    /**
     * Resolves the single active exposure for a file type via ResourceUtil.get, using the file
     * type as the description and passing enforce through.
     */
    public static FileExposure get(ResourceStore store, String fileType, boolean enforce) {

        Collection<FileExposure> mes = getActive(store, fileType);

        return ResourceUtil.get(mes, FileExposure.class, fileType, enforce);
    }

    /**
     * Delegates to FileType.get with the spec's file type name.
     */
    public FileType getFileType(ResourceStore store, boolean enforce) {
        return FileType.get(store, spec.getFileType(), enforce);
    }
    
    /**
     * Needs a status with a provider route that the store resolves to a Route; a route path of
     * in/files gives /in/files, and a null status or unresolved route throws.
     */
    public String getProviderBasePath(ResourceStore store) {
        return "/" + ((Route)store.get(status.getProviderRoute())).getSpec().getPath();
    }

    public void setSpec(final FileExposureSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final FileExposureStatus status) {
        this.status = status;
    }

    @Override
    public FileExposureSpec getSpec() {
        return spec;
    }

    @Override
    public FileExposureStatus getStatus() {
        return status;
    }
}
