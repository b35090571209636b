/*
 * Reads an OpenAPI or Swagger document, given as JSON or YAML, into a plain Api structure. The raw
 * text is first parsed into nested maps, trying JSON and then YAML. The map parser then works out
 * the spec version, which decides where the base path and the OAuth2 scopes are read from. It also
 * takes the title, description, category and version from the info block and the x-api-
 * extensions. Finally it derives an API name from the base path, following different rules for
 * enterprise and other categories.
 */
package de.meldalio.ei.rover.core.resource.apispecification.util;

import de.meldalio.ei.foundation.utilities.JsonUtil;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.VersionUtil;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiSpecificationParser {
    /**
     * Prefix of the vendor extension keys read from the info block, for example "x-api-category".
     */
    public static final String PREFIX = "x-api-";
    public static final String LIFECYCLESTATE = PREFIX + "lifecycleState";
    public static final String IDENTIFIER = PREFIX + "identifier";
    public static final String DOMAIN = PREFIX + "domain";
    public static final String CATEGORY = PREFIX + "category";
    public static final String APPLICATION = PREFIX + "application";
    public static final String GOVERNANCE_AREA = PREFIX + "governanceArea";
    public static final String REPOSITORY = PREFIX + "repository";
    public static final String DATAPROTECTIONCLASS = PREFIX + "dataProtectionClass";
    public static final String BUSINESSOWNER = PREFIX + "businessOwner";

    private static final String SYSTEMAPI = "system";

    private static final String ENTERPRISEAPI = "enterprise";

    /**
     * Flat result of parsing. Fields that are not found stay null, the version numbers stay 0 and
     * the lists stay empty.
     */
    public static class Api {
        public String title;
        public String description;
        public String category;
        public String application;
        public String governanceArea;
        public String domain;
        public String identifier;
        public String lifecycleState;
        public String dataProtectionClass;
        public int majorVersion;
        public int minorVersion;
        public int microVersion;
        public String repository;
        public String specification;
        public String businessOwner;
        public String basePath;
        public String name;
        public List<Resource> resources = new ArrayList<Resource>();
        public List<String> oAuthScopes = new ArrayList<String>();
    }

    public static class Resource {
        public String path;
        public List<Operation> operations = new ArrayList<Operation>();
    }

    public static class Operation {
        public String httpMethod; // e.g. GET, POST, PUT, DELETE
        public String operationId;
        public String summary;
    }

    enum SPEC_VERSION {
        SPEC_VERSION_2, SPEC_VERSION_3
    }

    /**
     * Returns only the raw map tree without interpreting it. Like parse, it falls back to YAML
     * when JSON parsing fails.
     */
    public static HashMap<String, Object> parse2(String openApiSpecification) {
        try {
            HashMap<String, Object> root;
            try {
                // JSON is tried first, and any failure, not only a syntax error, falls back to
                // YAML. If the YAML parse also fails, the outer handler wraps that error.
                root = JsonUtil.getObjectMapper().readValue(openApiSpecification, HashMap.class);
            } catch (Exception e) {
                root = YamlUtil.getObjectMapper().readValue(openApiSpecification, HashMap.class);
            }

            return root;
        } catch (Exception e) {
            // The whole input text is put into the exception message.
            throw new RuntimeException("can't parse api from '" + openApiSpecification + "'", e);
        }
    }

    public static Api parse(String openApiSpecification) {
        try {
            HashMap<String, Object> root;
            try {
                root = JsonUtil.getObjectMapper().readValue(openApiSpecification, HashMap.class);
            } catch (Exception e) {
                root = YamlUtil.getObjectMapper().readValue(openApiSpecification, HashMap.class);
            }

            return parse(root);
        } catch (Exception e) {
            throw new RuntimeException("can't parse api from '" + openApiSpecification + "'", e);
        }
    }

    /**
     * Only a document that has "swagger" and lacks "openapi" counts as version 2. A document with
     * neither key, or with both, is treated as version 3.
     */
    private static SPEC_VERSION getSpecVersion(Map<String, Object> root) {
        String swaggerVersion = (String) root.get("swagger");
        String openApiVersion = (String) root.get("openapi");
        if (swaggerVersion != null && openApiVersion == null) {
            return SPEC_VERSION.SPEC_VERSION_2;
        } else {
            return SPEC_VERSION.SPEC_VERSION_3;
        }
    }

    private static String getBasePath(Map<String, Object> root,
            SPEC_VERSION specVersion) throws MalformedURLException, URISyntaxException {
        String basePath = null;

        if (specVersion.equals(SPEC_VERSION.SPEC_VERSION_3)) {
            ArrayList<HashMap<String, Object>> servers = (ArrayList<HashMap<String, Object>>) root.get("servers");
            if (servers == null || servers.size() < 1) {
                throw new RuntimeException("No servers specified. This is needed for building the API-basePath. "
                        + "The API-basePath is the unique identitfier of an API.");
            }

            HashMap<String, Object> server = servers.get(0);
            String url = server.get("url").toString();
            // The braces are removed so that URL templates such as {host} are valid input for URI.
            URI serverUri = new URI(url.replaceAll("[{}]", ""));
            basePath = serverUri.getPath();
        } else if (specVersion.equals(SPEC_VERSION.SPEC_VERSION_2)) {
            // For version 2 the path is read as is from the top-level basePath key and may be
            // null.
            basePath = (String) root.get("basePath");
        }
        return basePath;
    }

    /**
     * Returns an empty list when the document declares no OAuth2 scheme. In version 3 only the
     * clientCredentials flow is read.
     */
    private static List<String> getOAuthScopes(Map<String, Object> root, SPEC_VERSION specVersion) {

         List<String> scopes = new ArrayList<>();
        try {
         
            if (specVersion.equals(SPEC_VERSION.SPEC_VERSION_3)) {
                HashMap<String, Object> c = (HashMap<String, Object>) root.get("components");
                HashMap<String, Object> ss = (HashMap<String, Object>) c.get("securitySchemes");

                HashMap<String, Object> oAuthScheme = getOAuthSecurityDefinition(ss);
                if (oAuthScheme != null) {
                    HashMap<String, Object> flows = (HashMap<String, Object>) oAuthScheme.get("flows");
                    // Scopes declared only under other flows, such as authorizationCode, are not
                    // picked up.
                    if (flows.containsKey("clientCredentials")) {
                        HashMap<String, Object> ccf = ((HashMap<String, Object>) flows.get("clientCredentials"));
                        HashMap<String, Object> ccs = ((HashMap<String, Object>) ccf.get("scopes"));
                        scopes = new ArrayList<>(ccs.keySet());
                    }
                }

            } else if (specVersion.equals(SPEC_VERSION.SPEC_VERSION_2)) {
                HashMap<String, Object> sd = (HashMap<String, Object>) root.get("securityDefinitions");

                HashMap<String, Object> oauthDefinition = getOAuthSecurityDefinition(sd);

                if (oauthDefinition != null && !oauthDefinition.isEmpty()) {
                    HashMap<String, Object> sl = (HashMap<String, Object>) oauthDefinition.get("scopes");
                    scopes = new ArrayList<>(sl.keySet());
                }
            }
            // Scope names containing a space are rejected. This RuntimeException is not caught by
            // the NullPointerException handler below, so it propagates.
            for (String s : scopes) {
                if (s.contains(" ")) {
                    throw new RuntimeException("Scope " + s
                            + " is invalid  - it is"
                            + " not allowed to use whitespaces in a scope ");
                }
            }

            return scopes;
        } catch (NullPointerException e) {
            return scopes;
        }
    }

    /**
     * Scans every definition and keeps the last one of type oauth2 in map iteration order. Returns
     * null when there is none, so a spec with several oauth2 schemes yields just one of them.
     */
    private static HashMap<String, Object> getOAuthSecurityDefinition(HashMap<String, Object> definitions) {
        HashMap<String, Object> oauthDefinition = null;
        for (String k : definitions.keySet()) {
            HashMap<String, Object> definition = (HashMap<String, Object>) definitions.get(k);
            if (definition.containsKey("type")) {
                String type = (String) definition.get("type");

                if (type.equals("oauth2")) {
                    oauthDefinition = (HashMap<String, Object>) definitions.get(k);
                }
            }
        }
        return oauthDefinition;
    }

    public static Api parse(Map<String, Object> root) {
        try {
            Api api = new Api();

            // The version is decided first because base path and scope lookup both branch on it.
            SPEC_VERSION specVersion = getSpecVersion(root);

            HashMap<String, Object> info = (HashMap<String, Object>) root.get("info");
            api.title = (String) info.get("title");
            api.description = (String) info.get("description");

            // The category comes from the x-api-category extension and is lower-cased. When it is
            // absent it defaults to "system", so category is never null below.
            api.category = (String) info.get(CATEGORY);
            if (api.category != null) {
                api.category = api.category.toLowerCase();
            } else {
                api.category = SYSTEMAPI;
            }

            // Version problems are swallowed, which leaves major, minor and micro at 0 instead of
            // failing the whole parse.
            try {
                String version = getVersion(root);
                api.majorVersion = VersionUtil.extractMajorVersion(version);
                api.minorVersion = VersionUtil.extractMinorVersion(version);
                api.microVersion = VersionUtil.extractMicroVersion(version);
            } catch (Exception ignored) {
            }

            api.basePath = getBasePath(root, specVersion);
            api.oAuthScopes.addAll(getOAuthScopes(root, specVersion));

            // Enterprise APIs take only the left part of the stripped base path, split at '/'.
            // Other categories split with the other flag and then turn any remaining slashes into
            // dashes.
            if (api.category.equalsIgnoreCase(ENTERPRISEAPI)) {
                String bp = Util.stripPath(api.basePath);
                StringSplitter split = new StringSplitter(bp, '/', false);
                api.name = split.getLeft();
            } else {
                String bp = Util.stripPath(api.basePath);
                StringSplitter split = new StringSplitter(bp, '/', true);
                String apiname = split.getLeft().replace("/", "-");
                api.name = apiname;
            }

            return api;
        } catch (Exception e) {
            // Any failure, including a missing info block or a missing servers list, is rewrapped
            // with the whole map in the message.
            throw new RuntimeException("can't parse api from '" + root + "'", e);
        }
    }

    /**
     * The top-level apiVersion wins over info.version. A value that VersionUtil does not accept,
     * including null, becomes "1.0".
     */
    public static String getVersion(Map<String, Object> root) {
        String version = (String) root.get("apiVersion");
        if (StringUtil.isEmpty(version)) {
            Map<String, Object> info = (Map<String, Object>) root.get("info");
            version = (String) info.get("version");
        }
        if (!VersionUtil.isVersion(version)) {
            version = "1.0";
        }
        return version;
    }

    /**
     * Renders the number in decimal, for example 3 becomes "3".
     */
    public static String buildVersionName(int version) {
        try {
            return Integer.toString(version);
        } catch (Exception e) {
            throw new RuntimeException("can't build for '" + version + "'", e);
        }
    }
}
