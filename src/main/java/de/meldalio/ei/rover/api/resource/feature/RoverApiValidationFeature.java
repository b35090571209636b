package de.meldalio.ei.rover.api.resource.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.feature.ResourceFeature;

/**
 * Activates validation checks for the rover api resource.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class RoverApiValidationFeature extends ResourceFeature {

}
