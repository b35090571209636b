/*
 * Memberless OrganizationFeature marker; JsonDeserializer.None makes Jackson bind it with the
 * default bean deserializer.
 */
package de.meldalio.ei.rover.api.resource.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.organization.api.resource.feature.OrganizationFeature;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class AutomaticEventSpecification extends OrganizationFeature {
}
