/*
 * Holds one changelog entry as plain strings: a date, a semantic version, a link for that version
 * and a description. Only date, version and description are checked by ApiChangelog.validate, and
 * values are stored as given, with no parsing here.
 */
package de.meldalio.ei.rover.api.resource.apichangelog.model;

public class ApiChangelogItem
{
   private String date;
   private String version;
   private String versionUrl;
   private String description;   
      
   public void setDate(final String date)
   {
      this.date = date;
   }

   public void setVersion(final String version)
   {
      this.version = version;
   }

   public void setVersionUrl(final String versionUrl)
   {
      this.versionUrl = versionUrl;
   }

   public void setDescription(final String description)
   {
      this.description = description;
   }

   public String getDate()
   {
      return date;
   }

   public String getVersion()
   {
      return version;
   }

   public String getVersionUrl()
   {
      return versionUrl;
   }

   public String getDescription()
   {
      return description;
   }

   
}
