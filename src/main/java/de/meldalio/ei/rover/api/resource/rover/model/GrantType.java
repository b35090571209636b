package de.meldalio.ei.rover.api.resource.rover.model;

/**
 * query param at tokenuri
 */
public enum GrantType
{
    /**
     * Supported grant types. Nothing in this enum depends on the order of its constants.
     */
    PASSWORD, CLIENT_CREDENTIALS, REFRESH_TOKEN
}
