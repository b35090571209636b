/*
 * Status of a datasource permission, adding one boxed numeric datasource id that stays null until
 * set.
 */
package de.meldalio.ei.observer.api.resource.datasourcepermission.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class DatasourcePermissionStatus extends ResourceStatusImpl {

    private Long datasourceId;

    public Long getDatasourceId() { return datasourceId; }

    public void setDatasourceId(final Long datasourceId) { this.datasourceId = datasourceId; }
}
