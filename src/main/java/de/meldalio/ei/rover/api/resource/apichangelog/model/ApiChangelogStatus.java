/*
 * Status of a changelog, holding an optional reference to another changelog that
 * ApiChangelog.getHullItems reports when it is set.
 */
package de.meldalio.ei.rover.api.resource.apichangelog.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class ApiChangelogStatus extends ResourceStatusImpl
{
   private ApiChangelogRef apiChangelog;

   public void setApiChangelog(final ApiChangelogRef apiChangelog)
   {
      this.apiChangelog = apiChangelog;
   }

   public ApiChangelogRef getApiChangelog()
   {
      return apiChangelog;
   }

}
