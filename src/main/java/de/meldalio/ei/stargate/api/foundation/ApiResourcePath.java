/*
 * Splits a slash path into API name, version and resource, where the resource keeps every segment
 * after the second. toString joins the optional base URL, "/name/version" and "/resource". The
 * base URL starts empty and changes only through setBaseUrl. Missing parts stay "<unknown>".
 */
package de.meldalio.ei.stargate.api.foundation;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

public class ApiResourcePath
{
  private String baseUrl = "";
  private String apiName = "<unknown>";
  private String apiVersion= "<unknown>";
  private String resource = "<unknown>";

  public ApiResourcePath(String path) {

    // A null base path makes the three-argument-free constructor parse resourcePath alone.
    this(null, path);
  }

  /**
   * A non-empty base path is glued in front, so base "orders/v2" and resource "items/7" parse as
   * the path "orders/v2/items/7".
   */
  public ApiResourcePath(String basePath, String resourcePath) {

    String path = resourcePath;
    if (StringUtil.isNotEmpty(basePath))
      path = Util.stripPath(basePath) + "/" + Util.stripPath(resourcePath);

    String tokens[] = Util.stripPath(path).split("/");

    if (tokens.length > 0)
      apiName = tokens[0];

    if (tokens.length > 1)
      apiVersion = tokens[1];

    // Segments from the third on are rejoined with slashes: "orders/v2/items/7" gives the resource
    // "items/7", not just "items".
    if (tokens.length > 2) {
      resource = tokens[2];
      for (int i = 3; i < tokens.length; i++)
        resource =  resource + "/" + tokens[i];
    }
  }

  /**
   * Parts are taken as given after stripping, without any splitting.
   */
  public ApiResourcePath(String apiName, String apiVersion, String resource) {

    this.apiName = Util.stripPath(apiName);
    this.apiVersion = Util.stripPath(apiVersion);
    this.resource = Util.stripPath(resource);
  }

  @Override
  public String toString() {
    return baseUrl + getBasePath() + getResourcePath();
  }

  public String getBasePath() {
    return "/" + apiName + "/" + apiVersion;
  }

  public String getResourcePath() {
    return "/" + resource;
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

  public String getResource() {
    return resource;
  }

  public void setBaseUrl(final String baseUrl) {
    this.baseUrl = baseUrl;
  }
}
