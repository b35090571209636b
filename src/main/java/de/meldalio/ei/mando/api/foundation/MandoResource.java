package de.meldalio.ei.mando.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * Common base class for all resources of the Mando bundle
 */
public abstract class MandoResource extends ResourceImpl {

	public final static String API_GROUP = "mando.ei.meldalio.de";
	public final static String API_PURE_VERSION = "v1";
	public final static String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

	public MandoResource() {
		super( API_VERSION );
	}

}
