/*
 * Base for the Service trafos: it holds the source Service and namespace given to the constructor,
 * which are never reassigned here, and declares transform(), which the trafos above override with
 * narrower return types.
 */
package de.meldalio.ei.kubext.core.resource.service.trafo;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.kubext.api.resource.service.model.Service;
import de.meldalio.ei.kubext.core.foundation.KubernetesTrafo;

/**
 * Abstract base for all Service => xyz trafos.
 */
public abstract class ServiceTrafo
    extends
      KubernetesTrafo
{
    private Service service;
    private String namespace;

    public ServiceTrafo( Service s, String namespace )
    {
        service = s;
        this.namespace = namespace;
    }

    public Service getService()
    {
        return service;
    }

    public String getNamespace()
    {
        return namespace;
    }

    public abstract Resource transform();
}
