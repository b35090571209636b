/*
 * Lists the resource classes this API works with: the annotation names Environment, Zone and
 * Activity, CLASSES is derived from EnvironmentApi.class, and ADMIN_CLASSES is a fixed array that
 * also brings in types from the gateway, identity and permission modules.
 */
package de.meldalio.ei.environment.api.resource;

import de.meldalio.ei.environment.api.resource.activity.model.Activity;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.gateway.api.resource.gateway.model.Gateway;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.identity.api.resource.identityprovider.model.IdentityProvider;
import de.meldalio.ei.permission.api.resource.permissionprovider.model.PermissionProvider;

@ResourceUsages({@ResourceUsage(Environment.class), @ResourceUsage(Zone.class), @ResourceUsage(Activity.class)})
public class EnvironmentApi {

  // Filled once when the class is initialised, by InfoUtil from EnvironmentApi.class.
  public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(EnvironmentApi.class);
  public static final Class<?>[] ADMIN_CLASSES =
      {Zone.class, Gateway.class, IdentityProvider.class, Realm.class, PermissionProvider.class,
          Realm.class};
}
