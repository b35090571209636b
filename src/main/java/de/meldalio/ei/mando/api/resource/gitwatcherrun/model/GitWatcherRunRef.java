/*
 * Typed reference whose constructor binds the base ResourceRef to the GitWatcherRun class.
 */
package de.meldalio.ei.mando.api.resource.gitwatcherrun.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class GitWatcherRunRef extends ResourceRef
{

	public GitWatcherRunRef()
	{
		super(GitWatcherRun.class);
	}

}
