/*
 * Models the log of actions on one resource, in the foundation API group and marked
 * @UncachedResource. Its spec names the logged resource and holds the entries and retention
 * limits. Its status adds no fields of its own. buildLogRef derives the log's fixed reference from
 * any resource, and getLog fetches the log through that reference, so writers and readers meet at
 * the same name.
 */
package de.meldalio.ei.foundation.resource.roof.resourcelog.model;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationResource;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.UncachedResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@UncachedResource
@Group(FoundationResource.API_GROUP)
@Version(FoundationResource.API_PURE_VERSION)
public class ResourceLog extends FoundationResource
{
    private ResourceLogSpec spec = new ResourceLogSpec();
    private ResourceLogStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus()
    {
        return new ResourceLogStatus();
    }

    /**
     * One log per resource, with a fixed name in the resource's namespace. Example: kind FooBar,
     * group foundation.ei.meldalio.de and name x give "foobar-foundation-ei-telekom-de--x". The
     * kind and the api group must be non-null.
     */
    public static ResourceLogRef buildLogRef(Resource r)
    {
        // Dots in the group become dashes, and a double dash separates the kind and group part
        // from the resource name.
        String apiGroup = ResourceUtil.getApiGroup(r.getApiVersion());
        String name = r.getKind().toLowerCase() + "-" + apiGroup.replace('.', '-') + "--" + r.getName();
        // The log lives in the logged resource's namespace, and the cast needs withName to return
        // a ResourceLogRef.
        return (ResourceLogRef) new ResourceLogRef().withNamespace(r.getNamespace()).withName(name);
    }

    public static ResourceLog getLog(ResourceStore store, Resource r)
    {
        ResourceLogRef rlr = buildLogRef(r);
        // The cast assumes the store answers a ResourceLogRef with a ResourceLog.
        return (ResourceLog) store.get(rlr);
    }

    public void setSpec(final ResourceLogSpec spec)
    {
        this.spec = spec;
    }

    public void setStatus(final ResourceLogStatus status)
    {
        this.status = status;
    }

    @Override
    public ResourceLogSpec getSpec()
    {
        return spec;
    }

    @Override
    public ResourceLogStatus getStatus()
    {
        return status;
    }
}
