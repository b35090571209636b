/*
 * Holds the workspace, environment and zone labels as a Decoration, filled from a resource's
 * metadata or set one at a time, and read back by name. Each with method returns this, so calls
 * chain, e.g. new EnvironmentResourceLabels().withResource(r).withZone(z).
 */
package de.meldalio.ei.environment.api.foundation;

import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.api.model.HasMetadata;

import java.util.Map;

public class EnvironmentResourceLabels 
    extends Decoration 
    implements EnvironmentConstants {

    private static final long serialVersionUID = 703441833406058277L;

    public static final String SOURCE_UID = "source.uid";

    public EnvironmentResourceLabels() {
    }

    public EnvironmentResourceLabels(Map<String, String> copyFrom) {
        putAll(copyFrom);
    }

    /**
     * Copies only labels the resource has with a non-empty value; a resource with no label map
     * leaves these labels unchanged.
     */
    public EnvironmentResourceLabels withResource(HasMetadata r) {
        add(r, "workspace");
        add(r, LABEL_ENVIRONMENT);
        add(r, LABEL_ZONE);
        return this;
    }

    private void add(HasMetadata r, String label) {
        if (r.getMetadata().getLabels() != null) {
            // The lookup on the resource uses the full name, while with gets the short name, the
            // same form the withX setters pass; the getters read by full name.
            String value = r.getMetadata().getLabels().get(getFullName(label));
            if (StringUtil.isNotEmpty(value)) {
                with(label, value);
            }
        }
    }
    
    public EnvironmentResourceLabels withWorkspace(String workspace) {
        with("workspace", workspace);
        return this;
    }

    public EnvironmentResourceLabels withEnvironment(String environment) {
        with(LABEL_ENVIRONMENT, environment);
        return this;
    }

    public EnvironmentResourceLabels withZone(String zone) {
        with(LABEL_ZONE, zone);
        return this;
    }

    public String getWorkspace() {
        return get(getFullName("workspace"));
    }
    
    public String getEnvironment() {
        return get(getFullName(LABEL_ENVIRONMENT));
    }
    
    public String getZone() {
        return get(getFullName(LABEL_ZONE));
    }
}
