/*
 * Parses a resource path into an API name, a version and a resource part, which may contain
 * further slashes. The path is given either whole or as a base path plus a relative resource path,
 * and the parts can be read back. toString rebuilds it as baseUrl + "/name/version" + "/resource".
 */
package de.meldalio.ei.horizon.api.foundation;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

public class ApiResourcePath {
    private String baseUrl = "";
    private String apiName = "<unknown>";
    private String apiVersion = "<unknown>";
    private String resource = "<unknown>";

    public ApiResourcePath(String path) {
        // A null base makes the second constructor parse the whole path as given.
        this(null, path);
    }

    public ApiResourcePath(String basePath, String resourcePath) {
        String path = resourcePath;

        if(StringUtil.isNotEmpty(basePath)) {
            // A non-empty base is prepended with a single joining slash, so the first two tokens
            // come from the base.
            path = Util.stripPath(basePath) + "/" + Util.stripPath(resourcePath);
        }

        String[] tokens = Util.stripPath(path).split("/");
        if(tokens.length > 0)
            apiName = tokens[0];
        if(tokens.length > 1)
            apiVersion = tokens[1];
        // Everything from the third token on is rejoined with "/". For example,
        // "horizon/v1/events/a/b" gives the resource "events/a/b".
        if(tokens.length > 2) {
            resource = tokens[2];
            for(int i = 3; i < tokens.length; ++i)
                resource += "/" + tokens[i];
        }
    }

    public ApiResourcePath(String apiName, String apiVersion, String resource){
        this.apiName = Util.stripPath(apiName);
        this.apiVersion = Util.stripPath(apiVersion);
        this.resource = Util.stripPath(resource);
    }

    @Override
    public String toString(){
        // With the default empty baseUrl this is just "/name/version/resource".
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

    public String getResource() { return resource; }

    public void setBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
