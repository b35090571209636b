package de.meldalio.ei.gateway.api.resource.route.model;

/**
 * Element of RouteSpec.headerTransformations. No caller reads a member of it yet.
 */
public class HeaderTransformation {
}
