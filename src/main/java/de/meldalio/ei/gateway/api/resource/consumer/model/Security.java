/*
 * Security settings for a consumer: a salt string and a list of API keys.
 */
package de.meldalio.ei.gateway.api.resource.consumer.model;

import de.meldalio.ei.application.api.resource.application.model.ApiKey;

import java.util.List;

public class Security {

  private String salt;
  /**
   * Consumer.supportApikeyEnabled only checks that this list is non-null, not that it has entries.
   */
  private List<ApiKey> apiKeys;

  public String getSalt() {
    return salt;
  }

  public List<ApiKey> getApiKeys() {
    return apiKeys;
  }

  public void setSalt(final String salt) {
    this.salt = salt;
  }

  public void setApiKeys(final List<ApiKey> apiKeys) {
    this.apiKeys = apiKeys;
  }
}
