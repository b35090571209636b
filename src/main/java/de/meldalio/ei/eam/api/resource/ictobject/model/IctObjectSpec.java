package de.meldalio.ei.eam.api.resource.ictobject.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

/**
 * Adds no fields to the base spec; IctObject starts with an empty one.
 */
public class IctObjectSpec extends ResourceSpecImpl {

}
