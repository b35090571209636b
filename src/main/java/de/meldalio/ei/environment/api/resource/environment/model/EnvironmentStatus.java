/*
 * Environment status with no fields beyond the common status.
 */
package de.meldalio.ei.environment.api.resource.environment.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

@lombok.Setter
@lombok.Getter
public class EnvironmentStatus extends ResourceStatusImpl {

}
