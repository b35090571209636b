/*
 * Memberless ResourceFeature switch that FileSpecification.validate checks before its category
 * step; JsonDeserializer.None makes Jackson use default bean binding.
 */
package de.meldalio.ei.rover.api.resource.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.feature.ResourceFeature;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class ApiCategoryFeature extends ResourceFeature {
}
