/*
 * Desired state of a roadmap: the API base path it belongs to and its entries, stored as given. A
 * null or empty list is rejected by ApiRoadmap validation.
 */
package de.meldalio.ei.rover.api.resource.apiroadmap.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.List;

public class ApiRoadmapSpec extends ResourceSpecImpl
{
   private String basePath;

   private List<ApiRoadmapItem> items;
   
   // JavaBean getter and setter

   public void setBasePath(final String basePath)
   {
      this.basePath = basePath;
   }

   public void setItems(final List<ApiRoadmapItem> items)
   {
      this.items = items;
   }

   public String getBasePath()
   {
      return basePath;
   }

   public List<ApiRoadmapItem> getItems()
   {
      return items;
   }

}
