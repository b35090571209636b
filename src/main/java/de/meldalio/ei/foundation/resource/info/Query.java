/*
 * Holds selection criteria: apiVersion and kind, plus label and property-match maps. The maps
 * start empty rather than null, and the setters replace them with the caller's own maps.
 */
package de.meldalio.ei.foundation.resource.info;

import java.util.HashMap;
import java.util.Map;

public class Query {
    private String apiVersion;
    private String kind;

    private Map<String, String> labels = new HashMap<>();
    private Map<String, String> propertyMatches = new HashMap<>();

    public void setApiVersion(final String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setKind(final String kind) {
        this.kind = kind;
    }

    public void setLabels(final Map<String, String> labels) {
        this.labels = labels;
    }

    public void setPropertyMatches(final Map<String, String> propertyMatches) {
        this.propertyMatches = propertyMatches;
    }

    public String getApiVersion() {
        return this.apiVersion;
    }

    public String getKind() {
        return this.kind;
    }

    public Map<String, String> getLabels() {
        return this.labels;
    }

    public Map<String, String> getPropertyMatches() {
        return this.propertyMatches;
    }
}
