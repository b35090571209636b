/*
 * Status of a roadmap, carrying an optional reference to another roadmap that
 * ApiRoadmap.getHullItems returns when it is set.
 */
package de.meldalio.ei.rover.api.resource.apiroadmap.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class ApiRoadmapStatus extends ResourceStatusImpl
{
   private ApiRoadmapRef apiRoadmap;

   public void setApiRoadmap(final ApiRoadmapRef apiRoadmap)
   {
      this.apiRoadmap = apiRoadmap;
   }

   public ApiRoadmapRef getApiRoadmap()
   {
      return apiRoadmap;
   }

}
