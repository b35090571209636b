/*
 * Holds an API name and version, either split from one path or given separately, and renders them
 * as "/name/version". A base URL can be set afterwards as a prefix; it starts empty, so toString
 * equals getBasePath until setBaseUrl is called. Name and version fall back to "<unknown>" when
 * the path has too few segments.
 */
package de.meldalio.ei.stargate.api.foundation;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

public class ApiPath
{
  private String baseUrl = "";
  private String apiName = "<unknown>";
  private String apiVersion= "<unknown>";

  /**
   * Only the first two slash-separated segments are kept: if stripping leaves "orders/v2/items",
   * the name is orders, the version is v2, and items is dropped.
   */
  public ApiPath(String basePath) {

    String path = basePath;
    if (StringUtil.isNotEmpty(basePath))
      path = Util.stripPath(basePath);

    String tokens[] = Util.stripPath(path).split("/");

    // Java's split gives one empty token for an empty string, so an empty path sets an empty name
    // and leaves the version "<unknown>".
    if (tokens.length > 0)
      apiName = tokens[0];

    if (tokens.length > 1)
      apiVersion = tokens[1];
  }

  public ApiPath(String apiName, String apiVersion) {

    // Each part is stripped on its own, so no splitting happens and a part that contains slashes
    // keeps its inner ones.
    this.apiName = Util.stripPath(apiName);
    this.apiVersion = Util.stripPath(apiVersion);
  }

  @Override
  public String toString() {
    return baseUrl + getBasePath();
  }

  public String getBasePath() {
    return "/" + apiName + "/" + apiVersion;
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public String getApiName() {
    return apiName;
  }

  public String getApiVersion() {
    return apiVersion;
  }

  public void setBaseUrl(final String baseUrl) {
    this.baseUrl = baseUrl;
  }
}
