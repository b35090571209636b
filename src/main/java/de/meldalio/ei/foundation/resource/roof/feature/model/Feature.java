/*
 * Models a Feature resource whose spec is a free-form property map. The second constructor turns a
 * utilities feature object into this resource: its class name becomes the resource name and its
 * properties are copied into a FeatureSpec. FeatureUtil.createFeature runs the reverse path,
 * mapping the name back to a Java class name and cloning the spec into that class.
 */
package de.meldalio.ei.foundation.resource.roof.feature.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.roof.foundation.FoundationResource;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@JsonDeserialize(using = JsonDeserializer.None.class)
@Group("foundation.ei.meldalio.de")
@Version("v1")
public class Feature extends FoundationResource {

	private FeatureSpec spec = new FeatureSpec();
	private FeatureStatus status;

	/**
	 * A no-argument constructor has to exist alongside the converting one so the class can still
	 * be built empty, for example during deserialization.
	 */
	public Feature() {};
	
	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new FeatureStatus();
	}
	
	public Feature( de.meldalio.ei.foundation.utilities.feature.Feature f ) {
		// The name comes from the simple class name, so two feature classes with the same simple
		// name in different packages map to the same resource name.
		getMetadata().setName( ResourceUtil.javeName2ResourceName( f.getClass().getSimpleName() ) );
		// This replaces the default empty spec with a copy of f's properties made by
		// YamlUtil.cloneObject.
		spec = (FeatureSpec) YamlUtil.cloneObject( f, FeatureSpec.class );
	}

	public void setSpec(final FeatureSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final FeatureStatus status) {
		this.status = status;
	}

	@Override
	public FeatureSpec getSpec() {
		return spec;
	}

	@Override
	public FeatureStatus getStatus() {
		return status;
	}
}
