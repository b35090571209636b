/*
 * Abstract base for resources in the acp group. Every subclass instance is constructed with the
 * API version string acp.ei.meldalio.de/v1.
 */
package de.meldalio.ei.spectre.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

public abstract class LegacySpectreResource extends ResourceImpl {
	public static final String API_GROUP = "acp.ei.meldalio.de";
	public static final String API_PURE_VERSION = "v1";
	public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

	public LegacySpectreResource(){
		super(API_VERSION);
	}
}
