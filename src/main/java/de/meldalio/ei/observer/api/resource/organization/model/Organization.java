package de.meldalio.ei.observer.api.resource.organization.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.observer.api.foundation.ObserverResource;
import de.meldalio.ei.observer.api.resource.realm.model.Realm;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * This CRD represents a single organization.
 * An organization comprises users. Access permissions to data are granted
 * by means of a separate CRD.
 */
@Group("observer.ei.meldalio.de")
@Version("v1")
public class Organization extends ObserverResource {

    /**
     * The spec starts non-null, so getRealm can read the realm reference on a fresh instance. The
     * status stays null until it is set.
     */
    private OrganizationSpec spec = new OrganizationSpec();
    private OrganizationStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        // Must match the declared type of getStatus, which is OrganizationStatus.
        return new OrganizationStatus();
    }

    /**
     * Gets the associated realm.
     */
    public Realm getRealm(ResourceStore store, boolean enforce) {
        // The realm reference is passed as stored and may be null if never set.
        return get("realm", spec.getRealm(), store, enforce);
    }

    public void setSpec(final OrganizationSpec spec) { this.spec = spec; }
    public void setStatus(final OrganizationStatus status) { this.status = status; }

    @Override public OrganizationSpec getSpec() { return spec; }
    @Override public OrganizationStatus getStatus() { return status; }
}
