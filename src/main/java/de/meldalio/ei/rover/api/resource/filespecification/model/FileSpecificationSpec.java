package de.meldalio.ei.rover.api.resource.filespecification.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.organization.api.foundation.Category;

/**
 * A file document keyed by its file type, with version, category, Cloudwalker version and
 * specification text.
 */
public class FileSpecificationSpec extends ResourceSpecImpl {

    private String type;
    private String version;
    private Category category;
    /**
     * Defaults to "1.x" like FileTypeSpec, so an unset value does not clear the FileType default.
     */
    private String cwVersion = "1.x";
    private String description;
    private String specification;

    public void setType(final String type) {
        this.type = type;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setCategory(final Category category) {
        this.category = category;
    }

    public void setCwVersion(final String cwVersion) {
        this.cwVersion = cwVersion;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setSpecification(final String specification) {
        this.specification = specification;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public Category getCategory() {
        return category;
    }

    public String getCwVersion() {
        return cwVersion;
    }

    public String getDescription() {
        return description;
    }

    public String getSpecification() {
        return specification;
    }
}
