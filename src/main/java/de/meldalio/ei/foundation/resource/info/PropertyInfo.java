/*
 * Holds a property's name and a Boolean multiple flag, which stays null until set.
 */
package de.meldalio.ei.foundation.resource.info;

public class PropertyInfo {
    private String name;
    private Boolean multiple;

    public void setName(final String name) {
        this.name = name;
    }

    public void setMultiple(final Boolean multiple) {
        this.multiple = multiple;
    }

    public String getName() {
        return this.name;
    }

    public Boolean getMultiple() {
        return this.multiple;
    }
}
