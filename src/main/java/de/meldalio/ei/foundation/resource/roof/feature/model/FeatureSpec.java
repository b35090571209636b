/*
 * Stores a feature's settings as a String-to-Object map, so any feature class's properties fit
 * without a fixed schema; it implements ResourceSpec directly instead of extending
 * ResourceSpecImpl.
 */
package de.meldalio.ei.foundation.resource.roof.feature.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.ResourceSpec;

import java.util.HashMap;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class FeatureSpec extends HashMap<String, Object> implements ResourceSpec {
}
