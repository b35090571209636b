/*
 * Reference type whose constructor fixes its target class to GitWatcher.
 */
package de.meldalio.ei.mando.api.resource.gitwatcher.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

/**
 * The gitwatcher ref
 * 
 * 
 */
public class GitWatcherRef extends ResourceRef {

	public GitWatcherRef() {
		super( GitWatcher.class );
	}

}
