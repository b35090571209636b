/*
 * Three strings with plain accessors; nothing here checks them, so blank or null values are stored
 * as given.
 */
package de.meldalio.ei.rover.api.resource.apiroadmap.model;

/**
 * One roadmap entry. ApiRoadmap.validate checks that date, title and description are not blank.
 */
public class ApiRoadmapItem
{
   /**
    * A free string, not parsed as a date here, so any format is stored unchanged.
    */
   private String date;
   private String title;
   private String description;

   public void setDate(final String date)
   {
      this.date = date;
   }

   public void setTitle(final String title)
   {
      this.title = title;
   }

   public void setDescription(final String description)
   {
      this.description = description;
   }

   public String getDate()
   {
      return date;
   }

   public String getTitle()
   {
      return title;
   }

   public String getDescription()
   {
      return description;
   }
}
