/*
 * A spec that is simply a string-keyed map of arbitrary values, typed as both ResourceSpec and
 * fabric8 KubernetesResource, with Jackson's default map deserialization.
 */
package de.meldalio.ei.foundation.resource.store.dynamic;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.ResourceSpec;

import io.fabric8.kubernetes.api.model.KubernetesResource;

import java.util.HashMap;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class DynamicResourceSpec extends HashMap<String, Object> implements ResourceSpec,
    KubernetesResource {

}
