/*
 * Typed reference that points to a Datasource resource.
 */
package de.meldalio.ei.observer.api.resource.datasource.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class DatasourceRef extends ResourceRef {
    
    public DatasourceRef() {
        super(Datasource.class);
    }

}
