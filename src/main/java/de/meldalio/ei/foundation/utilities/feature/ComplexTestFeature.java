/*
 * Holds a filter string and is active only while the filter is set. Activating it with a filter
 * creates a TestFeature carrying the same filter and passes it to FeatureManager.activateFeature;
 * without a filter, activation does nothing.
 */
package de.meldalio.ei.foundation.utilities.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class ComplexTestFeature extends Feature
{
   private String filter;

   @Override
   public void activate()
   {
      if (filter != null)
      {
         TestFeature testFeature = new TestFeature();
         testFeature.setFilter(filter);
         FeatureManager.activateFeature(testFeature);
      }
   }

   @Override
   public boolean isActive(Object... context)
   {
      return filter != null;
   }

   public void setFilter(final String filter)
   {
      this.filter = filter;
   }

   public String getFilter()
   {
      return filter;
   }
}
