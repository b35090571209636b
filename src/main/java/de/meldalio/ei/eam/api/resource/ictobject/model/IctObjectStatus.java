/*
 * Status type for IctObject, adding nothing beyond the ResourceStatusImpl base.
 */
package de.meldalio.ei.eam.api.resource.ictobject.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class IctObjectStatus extends ResourceStatusImpl {

}
