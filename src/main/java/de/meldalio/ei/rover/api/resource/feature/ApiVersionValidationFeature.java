package de.meldalio.ei.rover.api.resource.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.feature.ResourceFeature;

/**
 * Activates version validation
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class ApiVersionValidationFeature extends ResourceFeature {

}
