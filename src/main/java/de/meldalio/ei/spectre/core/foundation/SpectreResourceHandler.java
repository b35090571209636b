/*
 * Common abstract base for Spectre resource handlers, combining the advanced foundation handler
 * with the shared Spectre label, client and gateway constants.
 */
package de.meldalio.ei.spectre.core.foundation;

import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class SpectreResourceHandler<R extends ResourceImpl> extends AdvancedResourceHandlerImpl<R> implements SpectreConstants {

    protected SpectreResourceHandler() {
        super();
    }

}
