/*
 * Common base for Horizon resource handlers, adding the Horizon constants to the advanced handler
 * base without further behaviour.
 */
package de.meldalio.ei.horizon.core.foundation;

import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class HorizonResourceHandler<R extends ResourceImpl> extends AdvancedResourceHandlerImpl<R> implements HorizonConstants {

	protected HorizonResourceHandler() {
	}
}
