/*
 * Typed reference whose constructor binds it to the Organization resource class.
 */
package de.meldalio.ei.observer.api.resource.organization.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * Reference to an Organization.
 */
public class OrganizationRef extends ResourceRef {

    public OrganizationRef() {
        super(Organization.class);
    }
}
