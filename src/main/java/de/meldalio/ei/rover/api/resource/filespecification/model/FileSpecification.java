/*
 * Kubernetes-style resource for a file specification, holding a FileSpecificationSpec and a
 * FileSpecificationStatus whose FileTypeRef links it to a FileType. Static lookups filter the
 * ResourceStore by the spec's type string, and getOthers reuses them to find other resources with
 * the same type. validate runs the base checks and the file type check on every call. Only when
 * the store holds no earlier copy of this resource does it go on to the category and version
 * checks, each behind its feature switch. Exceptions inside validate are rethrown with this
 * resource and the store named in the message.
 */
package de.meldalio.ei.rover.api.resource.filespecification.model;

import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileType;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.VersionUtil;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;
import de.meldalio.ei.rover.api.foundation.RoverResource;
import de.meldalio.ei.rover.api.resource.feature.ApiCategoryFeature;
import de.meldalio.ei.rover.api.resource.feature.ApiVersionValidationFeature;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Group("rover.ei.meldalio.de")
@Version("v1")
public class FileSpecification extends RoverResource {

    private static final Logger log = LoggerFactory.getLogger(FileSpecification.class);

    /**
     * Starts non-null so getSpec().getType() works on a fresh instance; setSpec can still replace
     * it, null included.
     */
    private FileSpecificationSpec spec = new FileSpecificationSpec();

    /**
     * Null until setStatus fills it; getFileType and getHullItems both check for that.
     */
    private FileSpecificationStatus status;

    public FileSpecification() {
    }

    /**
     * Supplies FileSpecificationStatus as the concrete status type of this resource.
     */
    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new FileSpecificationStatus();
    }

    /**
     * Returns the stored file specifications whose spec type equals this one's, with this resource
     * taken out by ResourceUtil.remove.
     */
    public Collection<FileSpecification> getOthers(ResourceStore store) {
        Collection<FileSpecification> es = getAll(store, spec.getType());
        return ResourceUtil.remove(es, this);
    }

    public static Collection<FileSpecification> getAll(ResourceStore store, String eventType) {
        // Matching goes through StringUtil.isEquals on the spec type, so null handling follows
        // that helper.
        return store.getAll(FileSpecification.class, _es -> StringUtil.isEquals(_es.getSpec().getType(), eventType));
    }

    /**
     * Narrows the matches for eventType to one resource via ResourceUtil.get, passing the enforce
     * flag through unchanged.
     */
    public static FileSpecification get(ResourceStore store, String eventType, boolean enforce) {
        Collection<FileSpecification> es = getAll(store, eventType);
        return ResourceUtil.get(es, FileSpecification.class, eventType, enforce);
    }

    public FileType getFileType(ResourceStore store, boolean enforce) {
        // Returns null without touching the store when there is no status; otherwise resolves the
        // status's FileTypeRef under the name fileType through the inherited get.
        if(status == null) return null;
        return get("fileType", status.getFileType(), store, enforce);
    }

    @Override
    protected Collection<ResourceItem> getHullItems(ResourceStore store) {
        // Holds at most the file type reference, and stays empty when the status or its file type
        // is missing.
        Collection<ResourceItem> his = new HashSet<>();

        if (status != null && status.getFileType() != null) {
            his.add(status.getFileType());
        }

        return his;
    }



    @Override
    public void validate(ResourceStore store) {
        try {
            super.validate(store);
            String type = spec.getType();

            // validate type
            validateFileType(type, this);

            // A null result means this resource is new to the store; only then do the category and
            // version checks run, so updates of an existing resource skip them.
            FileSpecification oldSpec = store.get(this);
            if (oldSpec == null) {
                // validate category rights
                if (FeatureManager.isActive(ApiCategoryFeature.class, this)) {
                    validateCategory(store);
                }

                // validate version
                if (FeatureManager.isActive(ApiVersionValidationFeature.class, this)) {
                    validateVersion(type, spec.getVersion());
                }
            }

        } catch (Exception e) {
            // Any exception, including those from the base checks, is rethrown via Util.throwx
            // with this resource and the store filled into #1 and #2.
            throw Util.throwx(e, "can't validate #1 by store #2", this, store);
        }
    }

    /**
     * Has an empty body, so an active ApiCategoryFeature adds no check for file specifications.
     */
    private void validateCategory(ResourceStore store) throws Exception {
        // no category checks for file specifications
    }

    /**
     * Marks the resource invalid via setInvalid instead of throwing. Example: type
     * team.category.v2 with version 2.1.0 passes, since the right part v2 becomes 2 and equals
     * major 2; version 3.0.0 with the same type is marked invalid.
     */
    private void validateVersion(String eventType, String version) {
        if (!VersionUtil.isVersion(version)) {
            setInvalid(log, "Invalid version '" + version + "'", Util.msg("Version must follow thr rules of Semantic Versioning 2.0"));
            // Returning here keeps extractMajorVersion from running on a version VersionUtil
            // rejected.
            return;
        }

        int majorVersion = VersionUtil.extractMajorVersion(version);
        StringSplitter split = new StringSplitter(eventType, '.', true); // $team.category.vNumber
        // replace removes every v character from the right part, and the rest is compared as text,
        // so v02 against major 2 does not match.
        String versionInType = split.getRight().replace("v", "");
        if (!versionInType.equals(String.valueOf(majorVersion))) {
            setInvalid(log, "Invalid version in '" + eventType + "' and version in specification '" + version + "'", Util.msg("Version in BasePath #1 must match with specification major version #2", eventType, version));
        }
    }

    public void setSpec(final FileSpecificationSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final FileSpecificationStatus status) {
        this.status = status;
    }

    @Override
    public FileSpecificationSpec getSpec() {
        return spec;
    }

    @Override
    public FileSpecificationStatus getStatus() {
        return status;
    }
}
