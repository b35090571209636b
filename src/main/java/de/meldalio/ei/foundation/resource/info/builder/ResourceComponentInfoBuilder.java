/*
 * Builds the info for a component class from its annotations. It records the class's own resource
 * usages, builds one handler info per Handler annotation (each handler in turn gets its trafos),
 * then derives the owned and used resource lists from those handlers. The order matters: handlers
 * must exist before owned and used are computed, and owned must be filled first, because used
 * removes everything already owned. Computing used also strips fields from the handlers' own usage
 * and trafo infos in place.
 */
package de.meldalio.ei.foundation.resource.info.builder;

import de.meldalio.ei.foundation.resource.info.ResourceComponentInfo;
import de.meldalio.ei.foundation.resource.info.ResourceHandlerInfo;
import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.info.ResourceTrafoInfo;
import de.meldalio.ei.foundation.resource.info.ResourceUsageInfo;
import de.meldalio.ei.foundation.resource.info.annotation.Handler;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.utilities.ReflectionUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceComponentInfoBuilder extends ItemInfoBuilder {

    private static final Logger log = LoggerFactory.getLogger(ResourceComponentInfoBuilder.class);

    /**
     * A single handler builder, reused for every Handler annotation of this component.
     */
    ResourceHandlerInfoBuilder rhib = new ResourceHandlerInfoBuilder();

    public static ResourceComponentInfo create(Class<?> c) {

        ResourceComponentInfo oi = new ResourceComponentInfo();

        new ResourceComponentInfoBuilder().fill(oi, c);

        return oi;
    }

    /**
     * Usages from the component's own ResourceUsage annotations go into the used list first, and
     * fillUsedResources later appends the usages derived from the handlers.
     */
    public void fill(ResourceComponentInfo rci, Class<?> c) {

        try {

            fillItemInfo(rci, c);

            buildResourceUsageInfos(rci.getUsedResources(), c);

            for (Handler h : ReflectionUtil.getAnnotations(c, Handler.class))
                fillHandler(rci, h);

            sort(rci.getHandlers());

            fillOwnedResources(rci);
            sort(rci.getOwnedResources());

            fillUsedResources(rci);
            sort(rci.getUsedResources());

        } catch (Exception e) {
            error(log, e, "can't fill info for class #1", c);
        }
    }

    public void fillOwnedResources(ResourceComponentInfo rci) {

        rci.getOwnedResources().addAll(getResources(rci, true));
    }

    /**
     * The owned list is copied before removal. Set.removeAll compares with ResourceUsageInfo's
     * equals and hashCode, so an owned entry is dropped only if it is equal to a used one.
     */
    public void fillUsedResources(ResourceComponentInfo rci) {

        List<ResourceUsageInfo> ors = new ArrayList<>(rci.getOwnedResources());

        Set<ResourceUsageInfo> urs = getResources(rci, false);

        urs.removeAll(ors);

        rci.getUsedResources().addAll(urs);
    }

    // owned: resources handled by a handler; otherwise all other used resources, including trafo sources, infos and targets
    private Set<ResourceUsageInfo> getResources(ResourceComponentInfo rci, boolean owned) {

        try {

            // Being a HashSet, it also merges entries that are equal under ResourceUsageInfo's
            // equals and hashCode.
            Set<ResourceUsageInfo> ris = new HashSet<>();

            for (ResourceHandlerInfo rhi : rci.getHandlers()) {

                for (ResourceUsageInfo rui : rhi.getUsedResources()) {

                    // A usage counts as owned exactly when it has the handle type. With
                    // owned=true, a usage typed {handle, read} is kept; with owned=false, a {read}
                    // usage is kept and the handle one is not.
                    if (rui.getTypes().contains(ResourceUsageType.handle) == owned)
                        ris.add(new ResourceUsageInfo(rui));

                    // Stripping changes the handler's own usage info after any copy was taken, and
                    // in the used pass it applies to every usage, including handle usages that
                    // were not copied.
                    if (!owned)
                        strip(rui);
                }

                if (!owned) {

                    for (ResourceTrafoInfo rti : rhi.getTrafos()) {

                        // Trafo sources and infos count as read usage and targets as manage usage.
                        // Each copy is taken before the original trafo entry is stripped.
                        for (ResourceInfo ri : rti.getSources()) {
                            ResourceUsageInfo rui = new ResourceUsageInfo(ri);
                            rui.getTypes().add(ResourceUsageType.read);
                            ris.add(rui);
                            strip(ri);
                        }

                        for (ResourceInfo ri : rti.getInfos()) {
                            ResourceUsageInfo rui = new ResourceUsageInfo(ri);
                            rui.getTypes().add(ResourceUsageType.read);
                            ris.add(rui);
                            strip(ri);
                        }

                        for (ResourceInfo ri : rti.getTargets()) {
                            ResourceUsageInfo rui = new ResourceUsageInfo(ri);
                            rui.getTypes().add(ResourceUsageType.manage);
                            ris.add(rui);
                            strip(ri);
                        }
                    }
                }
            }

            return ris;

        } catch (Exception e) {
            // Unlike the fill methods, this propagates the failure, and fill's catch then reports
            // it.
            throw Util.throwx(e, "can't get resources of info #1", rci.getClassName());
        }
    }

    /**
     * Clears the descriptive fields but never touches the class name, API version or kind, so a
     * stripped info still identifies its resource.
     */
    protected void strip(ResourceInfo ri) {

        ri.setName(null);
        ri.setDerived(null);
        ri.setGlobal(null);
        ri.setPackageName(null);
        ri.setPackageVersion(null);

        ri.setProperties(null);
        ri.setSchema(null);
    }

    /**
     * Each handler has its own try block, so one failing handler is reported and the remaining
     * Handler annotations are still processed.
     */
    protected void fillHandler(ResourceComponentInfo oi, Handler h) {

        try {

            ResourceHandlerInfo rhi = new ResourceHandlerInfo();

            rhib.fill(rhi, h.value());

            oi.getHandlers().add(rhi);

        } catch (Exception e) {
            error(log, e, "can't build trafo #1", h);
        }
    }
}
