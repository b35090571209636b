/*
 * A resource reference fixed to the ApiChangelog type through the superclass constructor.
 */
package de.meldalio.ei.rover.api.resource.apichangelog.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ApiChangelogRef extends ResourceRef
{
   public ApiChangelogRef()
   {
      super(ApiChangelog.class);
   }
}
