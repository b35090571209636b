/*
 * Declares GitWatcher, GitWatcherRun and KubeWatcher as used resources through annotations, and
 * exposes the class array that InfoUtil returns for this class.
 */
package de.meldalio.ei.mando.api;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.mando.api.resource.gitwatcher.model.GitWatcher;
import de.meldalio.ei.mando.api.resource.gitwatcherrun.model.GitWatcherRun;
import de.meldalio.ei.mando.api.resource.kubewatcher.model.KubeWatcher;

/**
 * The mando API
 *
 */
// mark gitwatcher, gitwatcherrun and kubewatcher used as transient resources
@ResourceUsages({ @ResourceUsage( GitWatcher.class ), @ResourceUsage( GitWatcherRun.class ), @ResourceUsage( KubeWatcher.class ) })
public class MandoApi {

	// Filled once when the class initializes, by passing this class to InfoUtil.getUsedResources.
	public static final Class<?>[] CLASSES = InfoUtil.getUsedResources( MandoApi.class );

}
