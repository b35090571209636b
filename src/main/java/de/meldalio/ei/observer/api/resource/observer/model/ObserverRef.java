/*
 * Typed reference whose constructor binds it to the Observer resource class.
 */
package de.meldalio.ei.observer.api.resource.observer.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * Reference to an Observer.
 */
public class ObserverRef extends ResourceRef {

    public ObserverRef() {
        super(Observer.class);
    }
}
