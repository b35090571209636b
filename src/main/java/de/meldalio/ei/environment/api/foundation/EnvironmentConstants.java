/*
 * Collects string constants for environment resources: account names, label keys, the keys for
 * looking up the default environment, names and paths for rover routes and realms, and the keys
 * read from API specs. Extending ClusterConstants gives any implementer the cluster constants too.
 * Most values are plain literals, but the API spec keys are built at compile time from one shared
 * prefix.
 */
package de.meldalio.ei.environment.api.foundation;

import de.meldalio.ei.cluster.api.foundation.ClusterConstants;

public interface EnvironmentConstants extends ClusterConstants {

    // -------------------------------------------------------------------------
    // constants
    // -------------------------------------------------------------------------

    String ADMIN_NAME = "tcp-admin";
    String OPERATOR_NAME = "tcp-operator";
    String DEPLOYER_NAME = "tcp-deployer";

    // -------------------------------------------------------------------------
    // labels
    // -------------------------------------------------------------------------

    String LABEL_ENVIRONMENT = "environment";
    /**
     * Short label names; EnvironmentResourceLabels looks them up on resources, and in its own map,
     * under the full name produced by getFullName.
     */
    String LABEL_ZONE = "zone";

    // environment variable and system property holding the default environment
    String ENV_DEFAULT_ENVIRONMENT = "DEFAULT_ENVIRONMENT";
    /**
     * Both keys go to Util.getConfigurationProperty in EnvironmentUtil.getDefaultEnvironment,
     * while setDefaultEnvironment writes only the system property.
     */
    String SYSTEM_PROPERTY_DEFAULT_ENVIRONMENT = "default.environment";

    // -------------------------------------------------------------------------
    // rover
    // -------------------------------------------------------------------------

    String ENVIRONMENT_TOKEN = "environment---ui-token";

    String ARTIFACTORY_API_KEY_HEADER = "X-JFrog-Art-Api";
    /**
     * Relative path without a leading slash that ends in "pattern=", so a pattern value can follow
     * it directly.
     */
    String ARTIFACTORY_API_SEARCH_URI = "api/search/pattern?pattern=";
    String ARTIFACTORY_SOURCE_PATTERN = "/*/*/*/*openapi.yaml";

    /**
     * Same text as API_SPEC_CATEGORY but written out, so changing API_SPEC_PREFIX does not change
     * this one.
     */
    String API_CATEGORY_ANNOTATION = "x-api-category";

    String FULL_RESOURCESTORE = "fullResourceStore";

    String ROVER_REALM = "rover";
    String IRIS_ROVER_CLIENT_NAME = "rover";

    String CLIENT_SCOPE_CLIENT_ORIGIN = "client-origin";
    String CLIENT_ORIGIN_ZONE_CLAIM = "originZone";
    String CLIENT_ORIGIN_STARGATE_CLAIM = "originStargate";

    String IRIX_ROUTE_NAME = "irix";
    
    String ISSUER_ROUTE_NAME = "issuer";
    /**
     * Each issuer route has an upstream path and a stargate path. All four stargate paths are
     * "/auth/realms", and only the base issuer route adds a spacegate path.
     */
    String ISSUER_ROUTE_UPSTREAM_PATH = "/api/v1/issuer";
    String ISSUER_ROUTE_STARGATE_PATH = "/auth/realms";
    String ISSUER_ROUTE_SPACEGATE_PATH = "/spacegate/auth/realms";

    String ISSUER_CERT_ROUTE_NAME = "issuer-certs";
    String ISSUER_CERT_ROUTE_UPSTREAM_PATH = "/api/v1/certs";
    String ISSUER_CERT_ROUTE_STARGATE_PATH = "/auth/realms";

    String ISSUER_AUTH_ROUTE_NAME = "issuer-auth";
    String ISSUER_AUTH_ROUTE_UPSTREAM_PATH = "/api/v1/auth";
    String ISSUER_AUTH_ROUTE_STARGATE_PATH = "/auth/realms";

    String ISSUER_DISCOVERY_ROUTE_NAME = "issuer-discovery";
    String ISSUER_DISCOVERY_ROUTE_UPSTREAM_PATH = "/api/v1/discovery";
    String ISSUER_DISCOVERY_ROUTE_STARGATE_PATH = "/auth/realms";

    String API_SPEC_PREFIX = "x-api-";
    /**
     * Each key is the prefix plus a name, e.g. "x-api-" + "lifecycleState" gives
     * "x-api-lifecycleState"; all nine keys change with the prefix.
     */
    String API_SPEC_LIFECYCLESTATE = API_SPEC_PREFIX + "lifecycleState";
    String API_SPEC_IDENTIFIER = API_SPEC_PREFIX + "identifier";
    String API_SPEC_DOMAIN = API_SPEC_PREFIX + "domain";
    String API_SPEC_CATEGORY = API_SPEC_PREFIX + "category";
    String API_SPEC_APPLICATION = API_SPEC_PREFIX + "application";
    String API_SPEC_GOVERNANCE_AREA = API_SPEC_PREFIX + "governanceArea";
    String API_SPEC_REPOSITORY = API_SPEC_PREFIX + "repository";
    String API_SPEC_DATAPROTECTIONCLASS = API_SPEC_PREFIX + "dataProtectionClass";
    String API_SPEC_BUSINESSOWNER = API_SPEC_PREFIX + "businessOwner";

    // -------------------------------------------------------------------------
    // misc
    // -------------------------------------------------------------------------

    String EMAIL_SENDER = "noreply@mailer.example";    
}
