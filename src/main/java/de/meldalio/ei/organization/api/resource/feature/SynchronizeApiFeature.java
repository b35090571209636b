/*
 * Resource feature with no members of its own; the annotation makes Jackson deserialize it as a
 * plain bean rather than through a deserializer declared on a supertype.
 */
package de.meldalio.ei.organization.api.resource.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.feature.ResourceFeature;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class SynchronizeApiFeature extends ResourceFeature {
}
