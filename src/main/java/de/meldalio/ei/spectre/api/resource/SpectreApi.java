/*
 * Declares the resource types this API uses, Application and Listener, through the ResourceUsage
 * annotations on the class.
 */
package de.meldalio.ei.spectre.api.resource;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.spectre.api.resource.application.model.Application;
import de.meldalio.ei.spectre.api.resource.listener.model.Listener;

@ResourceUsages({
		@ResourceUsage(Application.class),
		@ResourceUsage(Listener.class)
})
public class SpectreApi {

	// Computed once when the class is initialized by InfoUtil from this class's annotations. A new
	// resource type therefore needs its own ResourceUsage entry above.
	public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(SpectreApi.class);
}
