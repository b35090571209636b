package de.meldalio.ei.observer.api.resource.observer.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.observer.api.foundation.ObserverResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * An Observer represents a single observer instance.
 * It has an application URL and a database URL, each with its own admin credentials.
 */
@Group("observer.ei.meldalio.de")
@Version("v1")
public class Observer extends ObserverResource {

    /**
     * The spec starts non-null so callers can read it right away. The status stays null until it
     * is set.
     */
    private ObserverSpec spec = new ObserverSpec();
    private ObserverStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        // Must match the declared type of getStatus, which is ObserverStatus.
        return new ObserverStatus();
    }

    public void setSpec(final ObserverSpec spec) { this.spec = spec; }
    public void setStatus(final ObserverStatus status) { this.status = status; }

    @Override public ObserverSpec getSpec() { return spec; }
    @Override public ObserverStatus getStatus() { return status; }
}
