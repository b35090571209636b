/*
 * Describes one component: its image, its handlers, and the resources it owns and uses. Lookups by
 * apiVersion and kind scan the owned and used lists. getTargets reads the handlers' trafos to find
 * which types a given type leads to. InfoManager relies on both to index owned resources and build
 * transitive hulls.
 */
package de.meldalio.ei.foundation.resource.info;

import de.meldalio.ei.foundation.utilities.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResourceComponentInfo extends ItemInfo {
    /**
     * Hides ItemInfo.name. The overridden setName and getName use this field, while ItemInfo's own
     * code, such as its copy constructor, sees the other one.
     */
    String name;
    String image;
    List<ResourceHandlerInfo> handlers = new ArrayList<>();
    List<ResourceUsageInfo> ownedResources = new ArrayList<>();
    List<ResourceUsageInfo> usedResources = new ArrayList<>();

    @Override
    public void obfuscate() {
        // Carries the base version replacement on to every nested handler and resource entry.
        super.obfuscate();
        this.handlers.stream().forEach(s -> s.obfuscate());
        this.ownedResources.stream().forEach(s -> s.obfuscate());
        this.usedResources.stream().forEach(s -> s.obfuscate());
    }

    public ResourceInfo getOwnedResource(String apiVersion, String kind) {
        return getResource(ownedResources, apiVersion, kind);
    }

    public ResourceUsageInfo getUsedResource(String apiVersion, String kind) {
        return getResource(usedResources, apiVersion, kind);
    }

    /**
     * Owned entries take precedence when a type is both owned and used.
     */
    public ResourceInfo getResource(String apiVersion, String kind) {
        ResourceInfo ri = getOwnedResource(apiVersion, kind);
        if (ri == null) {
            ri = getUsedResource(apiVersion, kind);
        }
        return ri;
    }

    /**
     * Linear scan that returns the first entry whose apiVersion and kind both match, or null.
     */
    private ResourceUsageInfo getResource(List<ResourceUsageInfo> ris, String apiVersion, String kind) {
        for (ResourceUsageInfo ri : ris) {
            if (StringUtil.isEquals(ri.getApiVersion(), apiVersion) && StringUtil.isEquals(ri.getKind(), kind)) {
                return ri;
            }
        }
        return null;
    }

    /**
     * Collects the targets of every trafo, across all handlers, that lists ri among its sources; a
     * trafo A→{B, C} and another A→{C} give {B, C}. Sources are matched with ri.equals, and the
     * set drops duplicates.
     */
    public Set<ResourceInfo> getTargets(ResourceInfo ri) {
        Set<ResourceInfo> targets = new HashSet<>();

        for (ResourceHandlerInfo rhi : handlers) {
            for (ResourceTrafoInfo rti : rhi.getTrafos()) {
                for (ResourceInfo s : rti.getSources()) {
                    if (ri.equals(s)) {
                        for (ResourceInfo t : rti.getTargets()) {
                            targets.add(t);
                        }
                    }
                }
            }
        }
        return targets;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    public void setImage(final String image) {
        this.image = image;
    }

    public void setHandlers(final List<ResourceHandlerInfo> handlers) {
        this.handlers = handlers;
    }

    public void setOwnedResources(final List<ResourceUsageInfo> ownedResources) {
        this.ownedResources = ownedResources;
    }

    public void setUsedResources(final List<ResourceUsageInfo> usedResources) {
        this.usedResources = usedResources;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getImage() {
        return this.image;
    }

    public List<ResourceHandlerInfo> getHandlers() {
        return this.handlers;
    }

    public List<ResourceUsageInfo> getOwnedResources() {
        return this.ownedResources;
    }

    public List<ResourceUsageInfo> getUsedResources() {
        return this.usedResources;
    }
}
