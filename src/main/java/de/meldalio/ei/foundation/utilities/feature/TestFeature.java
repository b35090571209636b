/*
 * A feature whose activity can be narrowed to a single context value by a filter string; each
 * check is logged.
 */
package de.meldalio.ei.foundation.utilities.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class TestFeature extends Feature
{
   private static final Logger log = LoggerFactory.getLogger(TestFeature.class);

   private String filter;

   @Override
   public boolean isActive(Object... context)
   {
      log.info("check TestFeature");
      // The filter restricts only when it is set and exactly one context value is given. With
      // filter "in", ("in") is active and ("out") is not. With no filter, or with zero or several
      // values, the result is true.
      if (filter != null && context != null && context.length == 1)
      {
         return context[0].equals(filter);
      }
      else
      {
         return true;
      }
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
