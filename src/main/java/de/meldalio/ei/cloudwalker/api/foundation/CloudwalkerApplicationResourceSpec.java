/*
 * Abstract spec base that adds a file type name and an application reference to the zone inherited
 * from CloudwalkerResourceSpec.
 */
package de.meldalio.ei.cloudwalker.api.foundation;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;

public abstract class CloudwalkerApplicationResourceSpec extends CloudwalkerResourceSpec {
    /**
     * Plain file type name; FileExposure labels and looks up file types by this value.
     */
    private String           fileType;
    /**
     * Reference to the owning application, held as a ref rather than a loaded object.
     */
    private ApplicationRef   application;

    public String getFileType() {
        return fileType;
    }

    public ApplicationRef getApplication() {
        return application;
    }

    public void setFileType(final String fileType) {
        this.fileType = fileType;
    }

    public void setApplication(final ApplicationRef application) {
        this.application = application;
    }
    
    
}
