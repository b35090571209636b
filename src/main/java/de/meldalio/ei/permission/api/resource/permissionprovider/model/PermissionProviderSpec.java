/*
 * Holds a permission provider's settings as plain strings with getters and setters and no checks;
 * every field starts null until set.
 */
package de.meldalio.ei.permission.api.resource.permissionprovider.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class PermissionProviderSpec extends ResourceSpecImpl {
  
  /**
   * Free text; nothing in this class limits it to a set of values.
   */
  private String type;

  private String adminUrl;

  private String adminClientId;

  /**
   * Stored and returned exactly as given, with no masking or transformation in this class.
   */
  private String adminClientSecret;

  private String clientUrl;

  /**
   * Plain string like the URLs above; no format is checked here.
   */
  private String issuer;

  public void setType(String type) {
    this.type = type;
  }

  public void setAdminUrl(String adminUrl) {
    this.adminUrl = adminUrl;
  }

  public void setAdminClientId(String adminClientId) {
    this.adminClientId = adminClientId;
  }

  public void setAdminClientSecret(String adminClientSecret) {
    this.adminClientSecret = adminClientSecret;
  }

  public void setClientUrl(String clientUrl) {
    this.clientUrl = clientUrl;
  }

  public void setIssuer(String issuer) {
    this.issuer = issuer;
  }

  public String getType() {
    return type;
  }

  public String getAdminUrl() {
    return adminUrl;
  }

  public String getAdminClientId() {
    return adminClientId;
  }

  public String getAdminClientSecret() {
    return adminClientSecret;
  }

  public String getClientUrl() {
    return clientUrl;
  }

  public String getIssuer() {
    return issuer;
  }
}
