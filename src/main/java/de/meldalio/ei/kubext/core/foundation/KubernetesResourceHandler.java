/*
 * An abstract base for this module's Kubernetes resource handlers that joins the foundation
 * handler with the module's constants and adds no behaviour of its own.
 */
package de.meldalio.ei.kubext.core.foundation;

import de.meldalio.ei.foundation.resource.store.impl.AdvancedResourceHandlerImpl;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.kubext.api.foundation.KubextConstants;

public abstract class KubernetesResourceHandler<R extends ResourceImpl> extends AdvancedResourceHandlerImpl<R> implements KubextConstants {

    protected KubernetesResourceHandler() {
        super();
    }
}
