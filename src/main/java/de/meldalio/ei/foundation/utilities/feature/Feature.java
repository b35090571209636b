/*
 * Base feature: active for every context, and activation does nothing.
 */
package de.meldalio.ei.foundation.utilities.feature;

public class Feature
{
   public boolean isActive(Object... context)
   {
      return true;
   }

   public void activate()
   {

   }
}
