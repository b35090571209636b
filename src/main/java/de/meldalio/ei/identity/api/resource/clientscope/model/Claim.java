package de.meldalio.ei.identity.api.resource.clientscope.model;

/**
 * Element of ClientScopeSpec.claims. No caller reads a member of it yet.
 */
public class Claim
{
}
