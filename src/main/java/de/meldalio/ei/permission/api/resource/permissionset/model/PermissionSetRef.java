/*
 * Reference type whose target type is fixed to PermissionSet.
 */
package de.meldalio.ei.permission.api.resource.permissionset.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class PermissionSetRef extends ResourceRef {
  public PermissionSetRef() {
    super(PermissionSet.class);
  }
}
