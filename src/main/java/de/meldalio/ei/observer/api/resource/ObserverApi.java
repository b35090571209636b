/*
 * Lists the five resource types that the observer API uses and exposes them as a class array.
 * CLASSES is computed once, when the class is initialized, by passing this class to
 * InfoUtil.getUsedResources.
 */
package de.meldalio.ei.observer.api.resource;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.observer.api.resource.datasource.model.Datasource;
import de.meldalio.ei.observer.api.resource.datasourcepermission.model.DatasourcePermission;
import de.meldalio.ei.observer.api.resource.observer.model.Observer;
import de.meldalio.ei.observer.api.resource.organization.model.Organization;
import de.meldalio.ei.observer.api.resource.realm.model.Realm;

/**
 * This list is what ObserverApi.class carries into InfoUtil.getUsedResources, so adding a resource
 * type here changes CLASSES.
 */
@ResourceUsages({
    @ResourceUsage(Observer.class),
    @ResourceUsage(Realm.class),
    @ResourceUsage(Organization.class),
    @ResourceUsage(Datasource.class),
    @ResourceUsage(DatasourcePermission.class)
})
public class ObserverApi {
    public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(ObserverApi.class);
}
