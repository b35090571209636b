/*
 * The Service resource model combines a spec, a status that starts null and two overrides of
 * ResourceImpl hooks. One creates a ServiceStatus; the other gathers the status's ingress, service
 * and deployment refs as the resource's hull items for a store. The annotation forces Jackson's
 * default bean deserializer.
 */
package de.meldalio.ei.kubext.api.resource.service.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.kubext.api.foundation.KubextResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;
import java.util.HashSet;

@Group(value  = KubextResource.API_GROUP)
@Version(value = KubextResource.API_PURE_VERSION)
@JsonDeserialize(using = JsonDeserializer.None.class)
public class Service extends KubextResource
{
    @lombok.Setter @lombok.Getter
    private ServiceSpec spec = new ServiceSpec();

    @Override
    protected ResourceStatusImpl internalCreateStatus()
    {
        return new ServiceStatus();
    }

    @lombok.Setter @lombok.Getter
    private ServiceStatus status;

    @Override
    protected Collection<ResourceItem> getHullItems(ResourceStore store)
    {
        // A HashSet, so equal refs appear only once; when no status exists yet, the collection
        // comes back empty.
        Collection<ResourceItem> his = new HashSet<>();
        if (status != null)
        {
            his.add(status.getIngress());
            his.add(status.getService());
            his.add(status.getDeployment());
        }
        return his;
    }
}
