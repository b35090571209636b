/*
 * String constants for resource names, labels, annotations, routes and API specification extension
 * keys. Because the interface extends ClusterConstants, an implementer sees both sets through one
 * type.
 */
package de.meldalio.ei.rover.api.foundation;

import de.meldalio.ei.cluster.api.foundation.ClusterConstants;

public interface RoverConstants extends ClusterConstants {
	// Kubernetes names related to Rover/TCP
	String ADMIN_NAME = "tcp-admin";
	/**
	 * ADMIN_NAME, OPERATOR_NAME and DEPLOYER_NAME all share the 'tcp-' prefix.
	 */
	String OPERATOR_NAME = "tcp-operator";
	String DEPLOYER_NAME = "tcp-deployer";
	
	// common labels
	String LABEL_ENVIRONMENT = "environment";
	String LABEL_ZONE = "zone";
	String LABEL_HUB = "hub";
	String LABEL_TEAM = "team";
	
	// common annotations
	String ANNOTATION_GIT_URI = "git-uri";
	String ANNOTATION_GIT_COMMIT = "git-commit";
	String ANNOTATION_GIT_TIME = "git-time";
	
	// names related to the default environment
	String ENV_DEFAULT_ENVIRONMENT = "DEFAULT_ENVIRONMENT";
	/**
	 * Pairs with ENV_DEFAULT_ENVIRONMENT: that one names an environment variable, this one a JVM
	 * system property, both for the default environment.
	 */
	String SYSTEM_PROPERTY_DEFAULT_ENVIRONMENT = "default.environment";
	
	// shared data and keys
	String ENVIRONMENT_TOKEN = "environment---ui-token";
	
	// artifactory repository
	String ARTIFACTORY_API_KEY_HEADER = "X-JFrog-Art-Api";
	String ARTIFACTORY_API_SEARCH_URI = "api/search/pattern?pattern=";
	String ARTIFACTORY_SOURCE_PATTERN = "/*/*/*/*openapi.yaml";
	
	// specification properties
	String API_CATEGORY_ANNOTATION = "x-api-category";
	
	// full resource store
	String FULL_RESOURCESTORE = "fullResourceStore";

	// rover keycloak
	String ROVER_REALM = "rover";
	
	// rover iris / Keycloak related
	String IRIS_ROVER_CLIENT_NAME = "rover";

	// client scope
	String CLIENT_SCOPE_CLIENT_ORIGIN = "client-origin";
	String CLIENT_ORIGIN_ZONE_CLAIM = "originZone";
	String CLIENT_ORIGIN_STARGATE_CLAIM = "originStargate";

	// routes to external api
	String IRIX_ROUTE_NAME = "irix";
	
	String ISSUER_ROUTE_NAME = "issuer";
	String ISSUER_ROUTE_UPSTREAM_PATH = "/api/v1/issuer";
	String ISSUER_ROUTE_STARGATE_PATH = "/auth/realms";
	/**
	 * The issuer route's stargate path with '/spacegate' put in front.
	 */
	String ISSUER_ROUTE_SPACEGATE_PATH = "/spacegate/auth/realms";
	
	String ISSUER_CERT_ROUTE_NAME = "issuer-certs";
	String ISSUER_CERT_ROUTE_UPSTREAM_PATH = "/api/v1/certs";
	/**
	 * All four issuer routes share the stargate path '/auth/realms' and differ only in their
	 * upstream path under '/api/v1/'.
	 */
	String ISSUER_CERT_ROUTE_STARGATE_PATH = "/auth/realms";
	
	String ISSUER_AUTH_ROUTE_NAME = "issuer-auth";
	String ISSUER_AUTH_ROUTE_UPSTREAM_PATH = "/api/v1/auth";
	String ISSUER_AUTH_ROUTE_STARGATE_PATH = "/auth/realms";
	
	String ISSUER_DISCOVERY_ROUTE_NAME = "issuer-discovery";
	String ISSUER_DISCOVERY_ROUTE_UPSTREAM_PATH = "/api/v1/discovery";
	String ISSUER_DISCOVERY_ROUTE_STARGATE_PATH = "/auth/realms";

	// prefix for all x-api-xxx properties
	String API_SPEC_PREFIX = "x-api-";

	// extension properties of API specifications
	String API_SPEC_LIFECYCLESTATE = "x-api-lifecycleState";
	/**
	 * Every key from here down begins with API_SPEC_PREFIX, 'x-api-'.
	 */
	String API_SPEC_IDENTIFIER = "x-api-identifier";
	String API_SPEC_DOMAIN = "x-api-domain";
	/**
	 * Same value as API_CATEGORY_ANNOTATION, so both names refer to one extension property.
	 */
	String API_SPEC_CATEGORY = "x-api-category";
	String API_SPEC_APPLICATION = "x-api-application";
	String API_SPEC_GOVERNANCE_AREA = "x-api-governanceArea";
	String API_SPEC_REPOSITORY = "x-api-repository";
	String API_SPEC_DATAPROTECTIONCLASS = "x-api-dataProtectionClass";
	String API_SPEC_BUSINESSOWNER = "x-api-businessOwner";
}
