/*
 * Fills the info for a handler class: its names and package, its own ResourceUsage annotations,
 * and one trafo info per Trafo annotation, built by a ResourceTrafoInfoBuilder. A static helper
 * reads back the set of resource classes that the handler's trafos produce as targets.
 */
package de.meldalio.ei.foundation.resource.info.builder;

import de.meldalio.ei.foundation.resource.info.ResourceHandlerInfo;
import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.info.ResourceTrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.utilities.ReflectionUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceHandlerInfoBuilder extends ItemInfoBuilder {

    private static final Logger log = LoggerFactory.getLogger(ResourceHandlerInfoBuilder.class);

    ResourceTrafoInfoBuilder rtib = new ResourceTrafoInfoBuilder();

    public void fill(ResourceHandlerInfo rhi, Class<?> c) {

        try {

            fillItemInfo(rhi, c);

            buildResourceUsageInfos(rhi.getUsedResources(), c);

            for (Trafo t : ReflectionUtil.getAnnotations(c, Trafo.class))
                fillTrafo(rhi, t);

        } catch (Exception e) {
            error(log, e, "can't fill info for class #1", c);
        }
    }

    /**
     * The trafo builder rethrows its failures, so they land in this catch and only that trafo is
     * left out of the handler.
     */
    protected void fillTrafo(ResourceHandlerInfo rhi, Trafo t) {

        try {

            ResourceTrafoInfo rti = new ResourceTrafoInfo();

            rtib.fill(rti, t.value());

            rhi.getTrafos().add(rti);

        } catch (Exception e) {
            error(log, e, "can't build trafo #1", t);
        }
    }

    /**
     * Reloads each target by its stored class name and skips classes that are not Resources. The
     * set collapses a class named by several trafos, and any failure, such as a missing class,
     * aborts the whole lookup.
     */
    @SuppressWarnings("unchecked")
    public static Set<Class<? extends Resource>> getTargetClasses(ResourceHandlerInfo rhi) {

        try {

            Set<Class<? extends Resource>> cs = new HashSet<>();

            for (ResourceTrafoInfo rti : rhi.getTrafos()) {

                for (ResourceInfo ri : rti.getTargets()) {
                    Class<?> c = Class.forName(ri.getClassName());
                    if (Resource.class.isAssignableFrom(c))
                        cs.add((Class<? extends Resource>) c);
                }
            }

            return cs;

        } catch (Exception x) {
            throw Util.throwx("can't get target classes for #1", rhi.getClassName());
        }
    }
}
