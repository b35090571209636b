/*
 * Groups a consumer's or provider's security settings: OAuth2, API key support and basic auth. All
 * three are optional, and the class only exposes getters and setters.
 */
package de.meldalio.ei.stargate.api.foundation;

import org.eclipse.microprofile.openapi.annotations.media.Schema;

public class Security {

  /**
   * Every field stays null until it is set, so callers must handle a missing block.
   */
  private Oauth2 oauth2;

  /**
   * The field is a Boolean object, so null means not configured, which is distinct from false.
   */
  @Schema(example="true", description="Configure ApiKey support for ApiExposure. Only for Provider and only for commercial APIs")
  private Boolean supportApiKey;

  private BasicAuth basicAuth;

  public Oauth2 getOauth2() {
    return oauth2;
  }

  public Boolean getSupportApiKey() {
    return supportApiKey;
  }

  public BasicAuth getBasicAuth() {
    return basicAuth;
  }

  public void setOauth2(final Oauth2 oauth2) {
    this.oauth2 = oauth2;
  }

  public void setSupportApiKey(final Boolean supportApiKey) {
    this.supportApiKey = supportApiKey;
  }

  public void setBasicAuth(final BasicAuth basicAuth) {
    this.basicAuth = basicAuth;
  }
}
