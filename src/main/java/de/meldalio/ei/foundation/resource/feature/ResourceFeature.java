/*
 * Base for features whose activity depends on resources and api versions. A feature is set up
 * fluently with label maps and apiVersion/kind type entries. isActive then walks its context
 * objects: each Resource must pass the label check and the type match, each String must match as
 * an apiVersion, and objects of other types are ignored. The with* methods return this under a
 * type chosen by the caller, so chained calls keep the subclass type.
 */
package de.meldalio.ei.foundation.resource.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceType;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.feature.Feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@JsonDeserialize(using = JsonDeserializer.None.class)
public abstract class ResourceFeature extends Feature {
    /**
     * The whole collection goes to ResourceUtil.hasLabels. withLabels(Map) appends one map, while
     * withLabels(Collection) and setLabels replace the collection with the caller's own instance.
     */
    private Collection<Map<String, String>> labels = new ArrayList<>();
    private List<ResourceType> types = new ArrayList<>();

    public <T extends ResourceFeature> T withLabels(Map<String, String> labels) {
        this.labels.add(labels);
        // Unchecked cast: T is inferred at the call site, so assigning the result to an unrelated
        // feature type fails there with a ClassCastException.
        return (T) this;
    }

    public <T extends ResourceFeature> T withLabels(Collection<Map<String, String>> labels) {
        this.labels = labels;
        return (T) this;
    }

    public <T extends ResourceFeature> T with(String apiVersion) {
        ResourceType rt = new ResourceType();
        rt.setApiVersion(apiVersion);

        types.add(rt);
        return (T) this;
    }

    public <T extends ResourceFeature> T with(String apiVersion, String kind) {
        ResourceType rt = new ResourceType();
        rt.setApiVersion(apiVersion);
        rt.setKind(kind);

        types.add(rt);
        return (T) this;
    }

    @Override
    public boolean isActive(Object... context) {
        // An empty context yields true.
        for (Object o : context) {
            if (o instanceof Resource) {
                Resource r = (Resource) o;
                if (!ResourceUtil.hasLabels(r, labels)) {
                    return false;
                }
                if (!match(r.getApiVersion(), r.getKind())) {
                    return false;
                }
            }
            if (o instanceof String) {
                // A String is read as an apiVersion with an empty kind, so it passes only through
                // type entries whose kind is empty.
                if (!match((String) o, "")) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean match(String apiVersion, String kind) {
        // No configured types means no restriction. Otherwise the entries are alternatives and
        // empty fields act as wildcards. With entries {v1, Foo} and {v2, no kind}, the pairs (v1,
        // Foo) and (v2, Bar) match, but (v1, Bar) matches neither entry.
        if (Util.isEmpty(this.types)) {
            return true;
        }
        for (ResourceType t : this.types) {
            boolean apiVersionMatch = StringUtil.isEmpty(t.getApiVersion())
                    || StringUtil.isEquals(t.getApiVersion(), apiVersion);

            boolean kindMatch = StringUtil.isEmpty(t.getKind()) || StringUtil.isEquals(t.getKind(), kind);

            if (apiVersionMatch && kindMatch) {
                return true;
            }
        }
        return false;
    }

    public void setLabels(final Collection<Map<String, String>> labels) {
        this.labels = labels;
    }

    public void setTypes(final List<ResourceType> types) {
        this.types = types;
    }

    public Collection<Map<String, String>> getLabels() {
        return this.labels;
    }

    public List<ResourceType> getTypes() {
        return this.types;
    }
}
