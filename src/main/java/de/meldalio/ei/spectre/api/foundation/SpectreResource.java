/*
 * Abstract base for resources in the spectre group. The constructor passes
 * spectre.ei.meldalio.de/v1 as the API version, and the spectre Application resource extends this
 * class.
 */
package de.meldalio.ei.spectre.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class SpectreResource extends ResourceImpl {
	public static final String API_GROUP = "spectre.ei.meldalio.de";
	public static final String API_PURE_VERSION = "v1";
	public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;
	
	public SpectreResource(){
		super(API_VERSION);
	}
}
