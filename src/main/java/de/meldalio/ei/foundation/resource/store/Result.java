package de.meldalio.ei.foundation.resource.store;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * An entry of the optional results list of a resource status.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class Result {
}
