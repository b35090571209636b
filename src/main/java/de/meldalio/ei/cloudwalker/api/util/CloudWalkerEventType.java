/*
 * Lists four file event kinds. Each pairs a full dotted, versioned event type name with a short
 * hyphenated name, and both are public final fields set once by the constructor.
 */
package de.meldalio.ei.cloudwalker.api.util;

public enum CloudWalkerEventType {
    FILE_NEW("de.meldalio.enihub.cfp.files.new.v1", "files-new"),
    FILE_READY("de.meldalio.enihub.cfp.files.ready.v1", "files-ready"),
    FILE_DELIVERED("de.meldalio.enihub.cfp.files.delivered.v1", "files-delivered"),
    FILE_PART_AVAILABLE("de.meldalio.enihub.cfp.files.part.available.v1", "files-part-available");

    public final String eventTypeName;
    public final String eventTypeShortName;

    CloudWalkerEventType(String eventTypeName, String eventTypeShortName) {
        this.eventTypeName = eventTypeName;
        this.eventTypeShortName = eventTypeShortName;
    }
}
