package de.meldalio.ei.rover.api.resource.teaminfo.model;

import de.meldalio.ei.rover.api.resource.rover.model.Authorization;

/**
 * Authorization entry as listed in the ApplicationInfo; it carries the same fields as Authorization.
 */
public class AuthorizationInfo extends Authorization {
}
