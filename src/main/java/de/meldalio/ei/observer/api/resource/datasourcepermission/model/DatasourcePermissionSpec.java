/*
 * Spec of a datasource permission, holding one organization reference and one datasource
 * reference. Both start null and are set by the setters.
 */
package de.meldalio.ei.observer.api.resource.datasourcepermission.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.observer.api.resource.datasource.model.DatasourceRef;
import de.meldalio.ei.observer.api.resource.organization.model.OrganizationRef;

public class DatasourcePermissionSpec extends ResourceSpecImpl {

    private OrganizationRef organization;
    /**
     * Its name is what getAllPermissionsForDatasource compares with the datasource's metadata
     * name.
     */
    private DatasourceRef datasource;

    public OrganizationRef getOrganization() { return organization; }
    public DatasourceRef getDatasource() { return datasource; }

    public void setOrganization(final OrganizationRef organization) { this.organization = organization; }
    public void setDatasource(final DatasourceRef datasource) { this.datasource = datasource; }
}
