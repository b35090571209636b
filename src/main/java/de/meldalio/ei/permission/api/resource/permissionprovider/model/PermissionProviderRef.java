/*
 * Reference type whose target type is fixed to PermissionProvider in its constructor.
 */
package de.meldalio.ei.permission.api.resource.permissionprovider.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class PermissionProviderRef extends ResourceRef {

  public PermissionProviderRef() {
    super(PermissionProvider.class);
  }

}
