/*
 * Desired state of a changelog: the API base path it belongs to and its entries. The list is
 * stored as given, and a null or empty list is rejected later by ApiChangelog validation, not
 * here.
 */
package de.meldalio.ei.rover.api.resource.apichangelog.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.List;

public class ApiChangelogSpec extends ResourceSpecImpl
{
   private String basePath;

   private List<ApiChangelogItem> items;
   
   // JavaBean getter and setter

   public void setBasePath(final String basePath)
   {
      this.basePath = basePath;
   }

   public void setItems(final List<ApiChangelogItem> items)
   {
      this.items = items;
   }

   public String getBasePath()
   {
      return basePath;
   }

   public List<ApiChangelogItem> getItems()
   {
      return items;
   }

}
