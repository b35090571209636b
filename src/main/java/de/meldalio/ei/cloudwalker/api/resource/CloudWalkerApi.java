/*
 * Lists the four resource classes of this module in ResourceUsage annotations and exposes them as
 * an array built from those annotations.
 */
package de.meldalio.ei.cloudwalker.api.resource;

import de.meldalio.ei.cloudwalker.api.resource.cloudwalker.model.CloudWalker;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposure;
import de.meldalio.ei.cloudwalker.api.resource.filesubscription.model.FileSubscription;
import de.meldalio.ei.cloudwalker.api.resource.filetype.model.FileType;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;

/**
 * Helper class, which is an inventory of resources used in this api module -- only for enclosing annotations.
 */
@ResourceUsages({ @ResourceUsage(CloudWalker.class),
                  @ResourceUsage(FileType.class),
                  @ResourceUsage(FileExposure.class),
                  @ResourceUsage(FileSubscription.class)})
public class CloudWalkerApi {

    // Filled once when the class is initialised, by InfoUtil reading the annotations on this
    // class; a type added to the module must be listed in the annotation to appear here.
    public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(CloudWalkerApi.class);
}
