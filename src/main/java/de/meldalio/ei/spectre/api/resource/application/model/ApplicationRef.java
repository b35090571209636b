/*
 * Typed reference to a spectre Application, fixing the referenced class passed to the base
 * ResourceRef.
 */
package de.meldalio.ei.spectre.api.resource.application.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ApplicationRef extends ResourceRef {

	public ApplicationRef() {
		super(Application.class);
	}
}
