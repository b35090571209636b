/*
 * Collects the resource types this API works with. The ResourceUsages annotation on RoverApi lists
 * seven resource classes, and CLASSES is filled from that annotation by InfoUtil.getUsedResources
 * when the class is first initialized.
 */
package de.meldalio.ei.rover.api.resource;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.roof.resourcelog.model.ResourceLog;
import de.meldalio.ei.rover.api.resource.apichangelog.model.ApiChangelog;
import de.meldalio.ei.rover.api.resource.apiroadmap.model.ApiRoadmap;
import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecification;
import de.meldalio.ei.rover.api.resource.eventspecification.model.EventSpecification;
import de.meldalio.ei.rover.api.resource.filespecification.model.FileSpecification;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;

@ResourceUsages(
      {
	  @ResourceUsage(Rover.class),
	  @ResourceUsage(ResourceLog.class),
	  @ResourceUsage(ApiSpecification.class),
	  @ResourceUsage(EventSpecification.class),
	  @ResourceUsage(FileSpecification.class),
	  @ResourceUsage(ApiRoadmap.class),
	  @ResourceUsage(ApiChangelog.class),
      }
)
public class RoverApi {
   
   // Filled once during static initialization by passing RoverApi.class, so the annotation above,
   // not this line, is where the set of resources is changed.
   public static final Class<?>[] CLASSES = InfoUtil.getUsedResources(RoverApi.class);
}
