/*
 * Defines the v1 realm custom resource, whose spec points at one observer and carries a name and
 * an environment. The observer is resolved through the inherited get helper, using the store and
 * enforce flag the caller passes.
 */
package de.meldalio.ei.observer.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.observer.api.foundation.ObserverResource;
import de.meldalio.ei.observer.api.resource.observer.model.Observer;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group("observer.ei.meldalio.de")
@Version("v1")
public class Realm extends ObserverResource {

    /**
     * Starts non-null so getObserver can read the reference directly, while status stays null
     * until set.
     */
    private RealmSpec spec = new RealmSpec();
    private RealmStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        // Supplies the realm status subtype, which adds no fields of its own.
        return new RealmStatus();
    }

    /**
     * Gets the associated observer.
     */
    public Observer getObserver(ResourceStore store, boolean enforce) {
        // The label, the spec's observer reference and the enforce flag go unchanged to the
        // inherited get.
        return get("observer", spec.getObserver(), store, enforce);
    }

    public void setSpec(final RealmSpec spec) { this.spec = spec; }
    public void setStatus(final RealmStatus status) { this.status = status; }

    @Override public RealmSpec getSpec() { return spec; }
    @Override public RealmStatus getStatus() { return status; }
}
