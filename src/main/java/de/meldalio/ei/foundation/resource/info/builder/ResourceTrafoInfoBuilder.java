/*
 * Fills the info for a trafo class: its names and package, then one resource info per TrafoSource,
 * TrafoInfo and TrafoTarget annotation, collected into the sources, infos and targets lists. Each
 * annotation supplies the resource class and its derived flag. Unlike the other builders, a
 * failure here is reported and then rethrown, so the caller's catch sees it.
 */
package de.meldalio.ei.foundation.resource.info.builder;

import de.meldalio.ei.foundation.resource.info.ResourceHandlerInfo;
import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.info.ResourceTrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.utilities.ReflectionUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceTrafoInfoBuilder extends ItemInfoBuilder {

    private static final Logger log = LoggerFactory.getLogger(ResourceTrafoInfoBuilder.class);

    public void fill(ResourceTrafoInfo rti, Class<?> c) {

        try {

            fillItemInfo(rti, c);

            for (TrafoSource a : ReflectionUtil.getAnnotations(c, TrafoSource.class))
                buildResourceInfo(rti.getSources(), a.value(), a.derived());

            for (TrafoInfo a : ReflectionUtil.getAnnotations(c, TrafoInfo.class))
                buildResourceInfo(rti.getInfos(), a.value(), a.derived());

            for (TrafoTarget a : ReflectionUtil.getAnnotations(c, TrafoTarget.class))
                buildResourceInfo(rti.getTargets(), a.value(), a.derived());

        } catch (Exception e) {
            error(log, e, "can't build info for class #1", c);
            throw Util.throwx(e, "can't build info for class #1", c);
        }

    }

    protected void fillTrafos(ResourceHandlerInfo rhi) {

    }

    /**
     * A null resource class adds nothing. A false derived flag can still become true through a
     * DerivedResource annotation on the class.
     */
    protected void buildResourceInfo(List<ResourceInfo> ris, Class<? extends Resource> rc, boolean derived) {
        if (rc != null) {
            ResourceInfo ri = new ResourceInfo();
            fillResourceInfo(ri, rc, derived);
            ris.add(ri);
        }
    }
}
