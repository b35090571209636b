/*
 * Collects labels for organization resources, copied from a map, gathered from a Kubernetes
 * object's metadata or set through chained with-methods. Setters pass short keys (workspace,
 * environment, zone, hub, team) to the inherited with, while the getters and the metadata lookup
 * use getFullName of the same key.
 */
package de.meldalio.ei.organization.api.foundation;

import de.meldalio.ei.environment.api.foundation.EnvironmentConstants;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.api.model.HasMetadata;

import java.util.Map;

public class OrganizationResourceLabels extends Decoration implements EnvironmentConstants, OrganizationConstants {

    private static final long serialVersionUID = 703441833406058277L;
    public static final String SOURCE_UID = "source.uid";

    public OrganizationResourceLabels() {
    }

    /**
     * Copies each entry of copyFrom unchanged, keys included.
     */
    public OrganizationResourceLabels(Map<String, String> copyFrom) {
        putAll(copyFrom);
    }

    /**
     * Copies the five known labels from r where they are set; labels missing on r leave entries in
     * this map as they were, and the same instance comes back for chaining.
     */
    public OrganizationResourceLabels withResource(HasMetadata r) {

        add(r, "workspace");
        add(r, "environment");
        add(r, "zone");
        add(r, "hub");
        add(r, "team");
        return this;

    }

    private void add(HasMetadata r, String label) {
        // getMetadata() is dereferenced without a check, so r must have metadata; a resource with
        // no labels map adds nothing.
        if (r.getMetadata().getLabels() != null) {
            String value = r.getMetadata().getLabels().get(getFullName(label));
            // Empty or missing values are skipped, so a blank label on r never overwrites a value
            // already held here.
            if (StringUtil.isNotEmpty(value)) {
                with(label, value);
            }
        }
    }

    public OrganizationResourceLabels withWorkspace(String workspace) {
        with("workspace", workspace);
        return this;
    }

    public OrganizationResourceLabels withEnvironment(String environment) {
        with("environment", environment);
        return this;
    }

    public OrganizationResourceLabels withZone(String zone) {
        with("zone", zone);
        return this;
    }

    public OrganizationResourceLabels withHub(String hub) {
        with("hub", hub);
        return this;
    }

    /**
     * A team is always stored together with its hub, so both are set in one call.
     */
    public OrganizationResourceLabels withTeam(String hub, String team) {
        with("hub", hub);
        with("team", team);
        return this;
    }


    /**
     * Each getter reads under the full key name, not the short key the with-methods take.
     */
    public String getWorkspace() {
        return get(getFullName("workspace"));
    }

    public String getEnvironment() {
        return get(getFullName("environment"));
    }

    public String getZone() {
        return get(getFullName("zone"));
    }

    public String getHub() {
        return get(getFullName("hub"));
    }

    public String getTeam() {
        return get(getFullName("team"));
    }


}
