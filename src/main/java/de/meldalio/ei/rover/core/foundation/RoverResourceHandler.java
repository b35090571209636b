/*
 * Abstract base for Rover resource handlers. It joins the advanced handler implementation with the
 * RoverConstants members and adds only a protected no-argument constructor.
 */
package de.meldalio.ei.rover.core.foundation;

import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.rover.api.foundation.RoverConstants;

public abstract class RoverResourceHandler<R extends ResourceImpl> extends AdvancedResourceHandlerImpl<R> implements RoverConstants {
    protected RoverResourceHandler() {}

}
