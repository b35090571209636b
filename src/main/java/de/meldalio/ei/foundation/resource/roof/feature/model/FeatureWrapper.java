/*
 * Plain holder that pairs a name with a FeatureSpec; unlike Feature, both fields stay null until
 * they are set.
 */
package de.meldalio.ei.foundation.resource.roof.feature.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class FeatureWrapper {

	private String name;
	private FeatureSpec spec;

	public void setName(final String name) {
		this.name = name;
	}

	public void setSpec(final FeatureSpec spec) {
		this.spec = spec;
	}

	public String getName() {
		return name;
	}

	public FeatureSpec getSpec() {
		return spec;
	}
}
