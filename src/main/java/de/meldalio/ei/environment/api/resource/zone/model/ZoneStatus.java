/*
 * Empty status type for Zone. Zone.internalCreateStatus creates it as the zone's status object.
 */
package de.meldalio.ei.environment.api.resource.zone.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class ZoneStatus extends ResourceStatusImpl {
}
