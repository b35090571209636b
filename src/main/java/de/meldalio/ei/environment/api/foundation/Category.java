/*
 * Fixed set of four categories: enterprise, system, infrastructure and test.
 */
package de.meldalio.ei.environment.api.foundation;

public enum Category {

    ENTERPRISE,

    SYSTEM,
    
    INFRASTRUCTURE,
    
    TEST
}
