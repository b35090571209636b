/*
 * Metric store settings inside a Raccoon spec: plain, secured and internal select URLs, the insert
 * URL and the dataplane secret name. Raccoon.isSpecValid requires only the select URL, insert URL
 * and secret name to be non-empty, while the secured and internal select URLs are carried here
 * without any check.
 */
package de.meldalio.ei.raccoon.api.resource.raccoon.model;

public class RaccoonMetricStoreSpec {
  private String selectUrl;
  private String securedSelectUrl;
  private String internalSelectUrl;
  private String insertUrl;
  private String dataplaneSecretName;

  public String getSelectUrl() {
    return selectUrl;
  }

  public String getSecuredSelectUrl() {
    return securedSelectUrl;
  }

  public String getInternalSelectUrl() {
    return internalSelectUrl;
  }

  public String getInsertUrl() {
    return insertUrl;
  }

  public String getDataplaneSecretName() {
    return dataplaneSecretName;
  }

  public void setSelectUrl(final String selectUrl) {
    this.selectUrl = selectUrl;
  }

  public void setSecuredSelectUrl(final String securedSelectUrl) {
    this.securedSelectUrl = securedSelectUrl;
  }

  public void setInternalSelectUrl(final String internalSelectUrl) {
    this.internalSelectUrl = internalSelectUrl;
  }

  public void setInsertUrl(final String insertUrl) {
    this.insertUrl = insertUrl;
  }

  public void setDataplaneSecretName(final String dataplaneSecretName) {
    this.dataplaneSecretName = dataplaneSecretName;
  }
}
