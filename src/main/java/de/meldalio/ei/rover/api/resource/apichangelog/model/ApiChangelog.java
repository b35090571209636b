/*
 * Models a changelog resource for one API base path: its spec holds the base path and dated,
 * versioned entries, and its status may reference another changelog. Static lookups find
 * changelogs by base path or by a team's namespace, and getOthers finds the others that share this
 * base path. validate runs the inherited checks, then the base path check, then every entry,
 * flagging bad entries through setInvalid instead of throwing.
 */
package de.meldalio.ei.rover.api.resource.apichangelog.model;

import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.UncachedResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.rover.api.foundation.RoverResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UncachedResource
@Group("rover.ei.meldalio.de")
@Version("v1")
public class ApiChangelog extends RoverResource
{
   private static final Logger log = LoggerFactory.getLogger(ApiChangelog.class);

   /**
    * Used only to test that an entry's date parses; 'yyyy-MM-dd' needs a dash-separated year,
    * two-digit month and two-digit day.
    */
   private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
   /**
    * Three dot-separated groups of digits and nothing else: '1.10.0' matches, while '1.2',
    * 'v1.2.3' or '1.2.3-beta' do not.
    */
   private static final String SEMVER_REGEXP = "^([0-9]+)\\.([0-9]+)\\.([0-9]+)$";

   private ApiChangelogSpec spec = new ApiChangelogSpec();

   private ApiChangelogStatus status;
   
   public static Collection<ApiChangelog> getAll(ResourceStore store, String apiBasePath)
   {      
      return store.getAll(ApiChangelog.class, _ar -> StringUtil.isEquals(_ar.getSpec().getBasePath(), apiBasePath));
   }

   public static ApiChangelog get(ResourceStore store, String apiBasePath, boolean enforce)
   {
      Collection<ApiChangelog> ar = ApiChangelog.getAll(store, apiBasePath);
      // The base path is handed over as the lookup key and enforce is passed through unchanged, so
      // how zero or several matches are handled rests with ResourceUtil.get.
      return ResourceUtil.get(ar, ApiChangelog.class, apiBasePath, enforce);
   } 
   
   public static Collection<ApiChangelog> getChangelogs(ResourceStore store, Team t)
   {
      // A team may have no status, so we need a check before asking for status.
      if (t.getStatus() == null)
      {
         return new ArrayList<>();
      }
      // Changelogs are looked up by the namespace recorded in the team's status rather than by
      // base path.
      return store.getAll(ApiChangelog.class, t.getStatus().getNamespace());
   }
   
   public Collection<ApiChangelog> getOthers(ResourceStore store)
   {
      var ar = getAll(store, spec.getBasePath());
      // The result drops this instance, leaving only the other changelogs declared for the same
      // base path.
      return ResourceUtil.remove(ar, this);
   }
   
   @Override
   protected ResourceStatusImpl internalCreateStatus()
   {
      return new ApiChangelogStatus();
   }   

   @Override
   protected Collection<ResourceItem> getHullItems(ResourceStore store)
   {
      Collection<ResourceItem> his = new HashSet<>();
      // Only the changelog referenced in status counts; with no status or no reference the set is
      // empty.
      if ((status != null) && (status.getApiChangelog() != null))
         his.add(status.getApiChangelog());

      return his;
   }
   
   @Override
   public void validate(ResourceStore store)
   {
      try
      {
         // Inherited checks run before the base path and item checks, and any exception from any
         // step is rethrown wrapped with this resource and the store in its message.
         super.validate(store);
      
         String basePath = spec.getBasePath();
         validateBasePath(basePath, this);
         
         validateItems(spec.getItems());
      }
      catch (Exception e)
      {
         throw Util.throwx(e, "can't validate #1 by store #2", this, store);
      }
   }
   
   private void validateItems(List<ApiChangelogItem> items)
   {
      // A null or empty list is itself invalid. Otherwise each entry is checked on date, version
      // and description, and the boolean results are ignored, so one entry can report several
      // problems and a bad entry does not stop later ones from being checked.
      if (items != null && !items.isEmpty())
      {
         for (ApiChangelogItem item : items)
         {
            validateDate(item.getDate());
            validateVersion(item.getVersion());
            validateDescription(item.getDescription());
         }
      }
      else setInvalid(log, "Invalid changelog", "Changelog must contain at least one item");
   }
   
   private boolean validateDescription(String description)
   {
      if (description != null && !description.isBlank())
         return true;
      else 
      {
         setInvalid(log, "Description is required", "Description attribute in Changelog item is required");
         return false;
      }      
   }
   
   private boolean validateVersion(String version)
   {
      if (version != null && !version.isBlank())
      {
         if (version.matches(SEMVER_REGEXP))
            return true;
         else
         {
            setInvalid(log, "Invalid version", "Version in Changelog item must match format MAJOR.MINOR.PATCH");
            return false;
         }
      }      
      else
      {
         setInvalid(log, "Version is required", "Version attribute in Changelog item is required");
         return false;
      }
   }
   
   private boolean validateDate(String date)
   {
      if (date != null && !date.isBlank())
      {
         try
         {
            // The parsed value is discarded; any Throwable from parsing is treated as a bad
            // format.
            LocalDate.parse(date, formatter);
            return true;
         }
         catch (Throwable e)
         {
            setInvalid(log, "Invalid date", "Date in Changelog item must match format yyyy-MM-dd");
            return false;
         }
      }            
      else
      {
         setInvalid(log, "Date is required", "Date attribute in Changelog item is required");
         return false;
      }
   }

   // JavaBean getter and setter

   public void setSpec(final ApiChangelogSpec spec)
   {
      this.spec = spec;
   }

   public void setStatus(final ApiChangelogStatus status)
   {
      this.status = status;
   }   

   @Override
   public ApiChangelogSpec getSpec()
   {
      return spec;
   }

   @Override
   public ApiChangelogStatus getStatus()
   {
      return status;
   }   
}
