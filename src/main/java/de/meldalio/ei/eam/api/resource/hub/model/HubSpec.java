package de.meldalio.ei.eam.api.resource.hub.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

/**
 * Adds no fields to the base spec; Hub starts with an empty one.
 */
public class HubSpec extends ResourceSpecImpl {

}
