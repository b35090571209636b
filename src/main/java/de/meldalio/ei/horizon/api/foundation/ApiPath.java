/*
 * Splits an API base path into an API name and a version, and rebuilds it as "/name/version". An
 * optional base URL can be set later and is prefixed by toString.
 */
package de.meldalio.ei.horizon.api.foundation;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

public class ApiPath {
    private String baseUrl = "";
    private String apiName = "<unknown>";
    private String apiVersion = "<unknown>";

    public ApiPath(String basePath) {
        String path = basePath;

        if(StringUtil.isNotEmpty(basePath)) {
            path = Util.stripPath(basePath);
        }

        // For example, a stripped path "horizon/v1/extra" gives the name "horizon" and the version
        // "v1". Tokens after the second are ignored, and missing tokens keep "<unknown>".
        String[] tokens = Util.stripPath(path).split("/");
        if(tokens.length > 0)
            apiName = tokens[0];
        if(tokens.length > 1)
            apiVersion = tokens[1];
    }

    public ApiPath(String apiName, String apiVersion){
        this.apiName = Util.stripPath(apiName);
        this.apiVersion = Util.stripPath(apiVersion);
    }

    @Override
    public String toString(){
        // baseUrl starts empty, so this equals getBasePath until setBaseUrl is called.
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
