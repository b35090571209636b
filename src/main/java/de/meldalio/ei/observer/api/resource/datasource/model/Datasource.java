/*
 * Models an observer Datasource resource with a spec and a status. Its API group and version come
 * from ObserverResource constants. It can find every DatasourcePermission in a store whose spec
 * points back to it.
 */
package de.meldalio.ei.observer.api.resource.datasource.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.observer.api.foundation.ObserverResource;
import de.meldalio.ei.observer.api.resource.datasourcepermission.model.DatasourcePermission;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group(ObserverResource.API_GROUP)
@Version(ObserverResource.API_PURE_VERSION)
public class Datasource extends ObserverResource {

    /**
     * Starts as an empty spec, and status stays null until it is set.
     */
    private DatasourceSpec spec = new DatasourceSpec();
    private DatasourceStatus status;
    

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new DatasourceStatus();
    }

    /**
     * Scans all DatasourcePermissions in the store and keeps those whose spec datasource reference
     * isSame this resource.
     */
    public Collection<DatasourcePermission> getDatasourcePermissions(ResourceStore store) {
        return store.getAll(DatasourcePermission.class, dp -> isSame(dp.getSpec().getDatasource()));
    }

    public void setSpec(final DatasourceSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final DatasourceStatus status) {
        this.status = status;
    }

    @Override
    public DatasourceSpec getSpec() {
        return spec;
    }

    @Override
    public DatasourceStatus getStatus() {
        return status;
    }

}
