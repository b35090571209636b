/*
 * Defines the v1 custom resource that grants one organization access to one datasource, with its
 * API group and version set by fabric8 annotations. The spec holds references to both sides, and
 * the organization and datasource are looked up through the inherited get helper with a
 * caller-supplied store. A static query finds every permission that points at a given datasource.
 * The status type records a numeric datasource id.
 */
package de.meldalio.ei.observer.api.resource.datasourcepermission.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.observer.api.foundation.ObserverResource;
import de.meldalio.ei.observer.api.resource.datasource.model.Datasource;
import de.meldalio.ei.observer.api.resource.organization.model.Organization;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group("observer.ei.meldalio.de")
@Version("v1")
public class DatasourcePermission extends ObserverResource {

    /**
     * Created non-null so that the lookup methods can read the references without a null check,
     * while status stays null until set.
     */
    private DatasourcePermissionSpec spec = new DatasourcePermissionSpec();
    private DatasourcePermissionStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        // Returns the permission-specific status subtype, so that any status made through this
        // hook has the datasourceId field.
        return new DatasourcePermissionStatus();
    }

    /**
     * Gets the associated organization.
     */
    public Organization getOrganization(ResourceStore store, boolean enforce) {
        // The label, the spec's organization reference and the enforce flag go unchanged to the
        // inherited get.
        return get("organization", spec.getOrganization(), store, enforce);
    }

    /**
     * Gets the associated datasource.
     */
    public Datasource getDatasource(ResourceStore store, boolean enforce) {
        return get("datasource", spec.getDatasource(), store, enforce);
    }

    /**
     * Gets all permissions applied to a datasource.
     */
    public static Collection<DatasourcePermission> getAllPermissionsForDatasource(ResourceStore store, Datasource d) {
        // Matching ignores case, so a reference named "Metrics" matches a datasource whose
        // metadata name is "metrics".
        return store.getAll(DatasourcePermission.class, dp -> dp.getSpec().getDatasource().getName().equalsIgnoreCase(d.getMetadata().getName()));
    }

    /**
     * Constructs the datasource name as known to Grafana.
     */
    public String getGrafanaDatasourceName(String env) {
        String name = spec.getDatasource().getName();
        String zone = getNamespace();
        // For datasource "metrics", env "prod" and namespace "team-a", this gives
        // "metrics--prod--team-a".
        return name+"--"+env+"--"+zone;
    }

    public void setSpec(final DatasourcePermissionSpec spec) { this.spec = spec; }
    public void setStatus(final DatasourcePermissionStatus status) { this.status = status; }

    @Override public DatasourcePermissionSpec getSpec() { return spec; }
    @Override public DatasourcePermissionStatus getStatus() { return status; }
}
