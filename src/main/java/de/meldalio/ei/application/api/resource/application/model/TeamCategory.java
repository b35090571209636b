/*
 * Team classification used in ApplicationSpec, where CUSTOMER is the default.
 */
package de.meldalio.ei.application.api.resource.application.model;

public enum TeamCategory
{
    CUSTOMER,
    INFRASTRUCTURE,
}
