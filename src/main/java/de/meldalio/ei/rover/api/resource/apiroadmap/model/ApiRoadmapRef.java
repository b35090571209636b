/*
 * A resource reference bound to the ApiRoadmap type through the superclass constructor.
 */
package de.meldalio.ei.rover.api.resource.apiroadmap.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ApiRoadmapRef extends ResourceRef
{
   public ApiRoadmapRef()
   {
      super(ApiRoadmap.class);
   }
}
