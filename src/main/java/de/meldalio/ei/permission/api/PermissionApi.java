/*
 * Lists the three permission resource types this library uses as annotations, then fills a public
 * array from InfoUtil when the class is initialized.
 */
package de.meldalio.ei.permission.api;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.permission.api.resource.permissionprovider.model.PermissionProvider;
import de.meldalio.ei.permission.api.resource.permissionset.model.PermissionSet;
import de.meldalio.ei.permission.api.resource.realm.model.Realm;

@ResourceUsages({
  /// Seed the permission api-lib with all used resources.
  @ResourceUsage(PermissionProvider.class),
  @ResourceUsage(Realm.class),
  @ResourceUsage(PermissionSet.class)
})
public class PermissionApi {
  
  public static final Class<?>[] CLASSES;
  
  static {
    // Runs once, on first use of the class, so CLASSES is already filled from InfoUtil before any
    // caller reads it.
    CLASSES = InfoUtil.getUsedResources(PermissionApi.class);
  }
  
}
