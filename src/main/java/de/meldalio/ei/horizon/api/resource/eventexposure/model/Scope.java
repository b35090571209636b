/*
 * Names one scope of an event exposure and pairs it with a Trigger from the event subscription
 * model; a plain holder with no logic.
 */
package de.meldalio.ei.horizon.api.resource.eventexposure.model;

import de.meldalio.ei.event.api.resource.eventsubscription.model.Trigger;

public class Scope {
    private String name;
    private Trigger trigger;

    // @formatter:off
    public void setName(final String name) {this.name = name;}
    public void setTrigger(final Trigger trigger) {this.trigger = trigger;}

    public String getName() {return this.name;}
    public Trigger getTrigger() {return this.trigger;}
    // @formatter:on
}
