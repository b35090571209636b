package de.meldalio.ei.observer.api.resource.observer.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

/**
 * Status of an observer, adding one free-form result string.
 */
public class ObserverStatus extends ResourceStatusImpl {

    /**
     * Package-private, so it can be set directly within this package.
     */
    String result;

    public String getResult() { return result; }

    public void setResult(final String result) { this.result = result; }
}
