/*
 * Holds a zone's admin access data, which is a URL, a secret and a realm. Each is set and read
 * through plain accessors with no checks or defaults.
 */
package de.meldalio.ei.environment.api.resource.zone.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

public class ZoneAdminInfo extends ResourceSpecImpl {

  private String url;
  private String secret;
  private String realm;

  public void setUrl(final String url) {
    this.url = url;
  }

  public void setSecret(final String secret) {
    this.secret = secret;
  }

  public void setRealm(final String realm) {
    this.realm = realm;
  }

  public String getUrl() {
    return url;
  }

  public String getSecret() {
    return secret;
  }

  public String getRealm() {
    return realm;
  }
}
