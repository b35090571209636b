/*
 * An empty abstract base that ties this module's transformations to the foundation transformation
 * class.
 */
package de.meldalio.ei.kubext.core.foundation;

import de.meldalio.ei.foundation.resource.trafo.impl.ResourceTrafoImpl;

public abstract class KubernetesTrafo extends ResourceTrafoImpl {

}
