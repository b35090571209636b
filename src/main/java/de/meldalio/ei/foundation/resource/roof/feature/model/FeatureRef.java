/*
 * Typed reference to Feature resources, made by passing Feature.class to ResourceRef.
 */
package de.meldalio.ei.foundation.resource.roof.feature.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class FeatureRef extends ResourceRef {

	public FeatureRef() {
		super(Feature.class);
	}
}
