/*
 * Exposes a resource class array that InfoUtil computes once from IrisApi itself, when the class
 * initializes.
 */
package de.meldalio.ei.iris.api.resource;

import de.meldalio.ei.foundation.resource.info.InfoUtil;

public class IrisApi
{
    public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(IrisApi.class);
}
