/*
 * Holds a zone's permission provider settings, which are the provider reference and an issuer URL,
 * through plain accessors.
 */
package de.meldalio.ei.environment.api.resource.zone.model;

import de.meldalio.ei.permission.api.resource.permissionprovider.model.PermissionProviderRef;

public class ZonePermissionProvider extends ZoneComponent {

  /**
   * Zone.getPermissionProviderRef throws when this is null. A ref without a namespace gets the
   * zone namespace.
   */
  private PermissionProviderRef permissionProvider;
  private String issuer;             // Issuer-Url

  public void setPermissionProvider(final PermissionProviderRef permissionProvider) {
    this.permissionProvider = permissionProvider;
  }

  public void setIssuer(final String issuer) {
    this.issuer = issuer;
  }

  public PermissionProviderRef getPermissionProvider() {
    return permissionProvider;
  }


  public String getIssuer() {
    return issuer;
  }
}
