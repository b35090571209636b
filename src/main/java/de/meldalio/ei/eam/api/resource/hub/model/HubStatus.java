/*
 * Status type for Hub, adding nothing beyond the ResourceStatusImpl base.
 */
package de.meldalio.ei.eam.api.resource.hub.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class HubStatus extends ResourceStatusImpl {

}
