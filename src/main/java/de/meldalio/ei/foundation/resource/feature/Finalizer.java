/*
 * Stateless ResourceFeature marker, bound by Jackson as a plain bean instead of through an
 * inherited deserializer.
 */
package de.meldalio.ei.foundation.resource.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class Finalizer extends ResourceFeature {
}
