/*
 * Spec of an event type: a type string and a Category, each null until set.
 */
package de.meldalio.ei.horizon.api.resource.eventtype.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.organization.api.foundation.Category;

public class EventTypeSpec extends ResourceSpecImpl {
    private String type;
    /**
     * setCategory keeps the given object itself, so later changes to it show here.
     */
    private Category category;

    // @formatter:off
    public void setType(final String type) {this.type = type;}
    public void setCategory(final Category category) {this.category = category;}

    public String getType() {return this.type;}
    public Category getCategory() {return this.category;}
    // @formatter:on
}
