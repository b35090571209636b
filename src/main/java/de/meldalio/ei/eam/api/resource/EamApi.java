/*
 * Declares IctObject and Hub as used resources through annotations; CLASSES is computed from this
 * class by InfoUtil once, when the class is initialized.
 */
package de.meldalio.ei.eam.api.resource;

import de.meldalio.ei.eam.api.resource.hub.model.Hub;
import de.meldalio.ei.eam.api.resource.ictobject.model.IctObject;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;

@ResourceUsages(value = { @ResourceUsage(IctObject.class), @ResourceUsage(Hub.class) })
public class EamApi {
    
    public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(EamApi.class);
}
