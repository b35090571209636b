package de.meldalio.ei.gateway.api.resource.route.model.security;

/**
 * Basic auth settings of a route Security. No caller reads a member of it yet.
 */
public class BasicAuthConfig {
}
