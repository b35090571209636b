/*
 * Declares Service as its used resource through the annotation and exposes the class array that
 * InfoUtil derives from KubextApi when the class initializes.
 */
package de.meldalio.ei.kubext.api;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.kubext.api.resource.service.model.Service;

@ResourceUsage(value = Service.class)
public class KubextApi
{
    public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(KubextApi.class);
}
