/*
 * Status type for Feature; it adds nothing to ResourceStatusImpl.
 */
package de.meldalio.ei.foundation.resource.roof.feature.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class FeatureStatus extends ResourceStatusImpl {
}
