/*
 * Typed reference whose constructor binds the base ResourceRef to the KubeWatcher class.
 */
package de.meldalio.ei.mando.api.resource.kubewatcher.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class KubeWatcherRef extends ResourceRef
{

	public KubeWatcherRef()
	{
		super(KubeWatcher.class);
	}

}
