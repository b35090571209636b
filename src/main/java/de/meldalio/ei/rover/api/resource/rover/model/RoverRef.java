/*
 * ResourceRef bound to the Rover resource class.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class RoverRef extends ResourceRef {

    public RoverRef() {
        super(Rover.class);
    }
}
