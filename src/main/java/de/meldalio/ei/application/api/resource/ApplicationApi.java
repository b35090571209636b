/*
 * Declares Application as a resource this API uses, through the annotation, and exposes what
 * InfoUtil.getUsedResources reports for this class as CLASSES.
 */
package de.meldalio.ei.application.api.resource;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;

@ResourceUsage(Application.class)
public class ApplicationApi
{

    public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(ApplicationApi.class);

}
