/*
 * Subclass of ResourceStatusImpl that adds nothing and behaves as its parent.
 */
package de.meldalio.ei.foundation.resource.store.dynamic;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class DynamicResourceStatusImpl extends ResourceStatusImpl {

}
