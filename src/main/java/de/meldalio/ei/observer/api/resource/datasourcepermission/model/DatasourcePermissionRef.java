/*
 * Typed reference whose constructor binds it to the DatasourcePermission resource class.
 */
package de.meldalio.ei.observer.api.resource.datasourcepermission.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class DatasourcePermissionRef extends ResourceRef {

    public DatasourcePermissionRef() {
        super(DatasourcePermission.class);
    }
}
