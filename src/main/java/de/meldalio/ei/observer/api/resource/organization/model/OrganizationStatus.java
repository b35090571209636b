/*
 * Status of an organization, adding one boxed numeric org id.
 */
package de.meldalio.ei.observer.api.resource.organization.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class OrganizationStatus extends ResourceStatusImpl {

    /**
     * Package-private and null until set.
     */
    Long orgId;

    public Long getOrgId() { return orgId; }

    public void setOrgId(final Long orgId) { this.orgId = orgId; }
}
