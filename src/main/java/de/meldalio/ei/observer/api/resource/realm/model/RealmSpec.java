/*
 * Spec of a realm: a reference to its observer, a name and an environment string. Each field
 * starts null.
 */
package de.meldalio.ei.observer.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.observer.api.resource.observer.model.ObserverRef;

public class RealmSpec extends ResourceSpecImpl {

    /**
     * Getter and setter exchange this reference object directly, with no copy.
     */
    private ObserverRef observer;
    private String name;
    private String environment;

    public ObserverRef getObserver() { return observer; }
    public String getName() { return name; }
    public String getEnvironment() { return environment; }

    public void setObserver(final ObserverRef observer) { this.observer = observer; }
    public void setName(final String name) { this.name = name; }
    public void setEnvironment(final String environment) { this.environment = environment; }
}
