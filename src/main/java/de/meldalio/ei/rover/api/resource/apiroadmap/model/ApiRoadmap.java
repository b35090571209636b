/*
 * Models a roadmap resource for an API base path, mirroring the changelog resource. It has a spec
 * with the base path and a list of entries, a status that may reference another roadmap, and
 * static lookups by base path or by a team's namespace. validate runs the inherited checks, then
 * the base path check, then per-entry checks that only require date, title and description to be
 * non-blank.
 */
package de.meldalio.ei.rover.api.resource.apiroadmap.model;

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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UncachedResource
@Group("rover.ei.meldalio.de")
@Version("v1")
public class ApiRoadmap extends RoverResource
{
   private static final Logger log = LoggerFactory.getLogger(ApiRoadmap.class);

   /**
    * Starts non-null so the base path can be read before any setter runs; status starts null and
    * stays null until it is set.
    */
   private ApiRoadmapSpec spec = new ApiRoadmapSpec();

   private ApiRoadmapStatus status;
   
   public static Collection<ApiRoadmap> getAll(ResourceStore store, String apiBasePath)
   {      
      return store.getAll(ApiRoadmap.class, _ar -> StringUtil.isEquals(_ar.getSpec().getBasePath(), apiBasePath));
   }

   public static ApiRoadmap get(ResourceStore store, String apiBasePath, boolean enforce)
   {
      Collection<ApiRoadmap> ar = ApiRoadmap.getAll(store, apiBasePath);
      // The base path serves as the lookup key and enforce is passed through, so the outcome for
      // zero or several matches is decided by ResourceUtil.get.
      return ResourceUtil.get(ar, ApiRoadmap.class, apiBasePath, enforce);
   }   
   
   public static Collection<ApiRoadmap> getRoadmaps(ResourceStore store, Team t)
   {
      // A team may have no status, so we need a check before asking for status.
      if (t.getStatus() == null)
      {
         return new ArrayList<>();
      }
      // Filtered by the namespace in the team's status, not by base path.
      return store.getAll(ApiRoadmap.class, t.getStatus().getNamespace());
   } 
   
   public Collection<ApiRoadmap> getOthers(ResourceStore store)
   {
      var ar = getAll(store, spec.getBasePath());
      // Returns the roadmaps declared for the same base path, with this instance removed.
      return ResourceUtil.remove(ar, this);
   }
   
   @Override
   protected ResourceStatusImpl internalCreateStatus()
   {
      return new ApiRoadmapStatus();
   }   

   @Override
   protected Collection<ResourceItem> getHullItems(ResourceStore store)
   {
      Collection<ResourceItem> his = new HashSet<>();
      // The status reference is the only hull item; a missing status or reference yields an empty
      // set.
      if ((status != null) && (status.getApiRoadmap() != null))
         his.add(status.getApiRoadmap());

      return his;
   }
   
   @Override
   public void validate(ResourceStore store)
   {
      try
      {
         // Any exception from the inherited, base path or item checks is rethrown wrapped with
         // this resource and the store.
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
   
   private void validateItems(List<ApiRoadmapItem> items)
   {
      if (items != null && !items.isEmpty())
      {
         for (ApiRoadmapItem item : items)
         {
            // Unlike changelog entries, the date only has to be non-blank; its format is not
            // checked here. All three checks run for each entry, so one entry can report several
            // problems.
            if (item.getDate() == null || item.getDate().isBlank())
               setInvalid(log, "Date is required", "Date attribute in Roadmap item is required");

            if (item.getTitle() == null || item.getTitle().isBlank())
               setInvalid(log, "Title is required", "Title attribute in Roadmap item is required");
            
            if (item.getDescription() == null || item.getDescription().isBlank())
               setInvalid(log, "Description is required", "Description attribute in Roadmap item is required");
         }
      }
      else setInvalid(log, "Invalid roadmap", "Roadmap must contain at least one item");
   }

   // JavaBean getter and setter

   public void setSpec(final ApiRoadmapSpec spec)
   {
      this.spec = spec;
   }

   public void setStatus(final ApiRoadmapStatus status)
   {
      this.status = status;
   }   

   @Override
   public ApiRoadmapSpec getSpec()
   {
      return spec;
   }

   @Override
   public ApiRoadmapStatus getStatus()
   {
      return status;
   }   
}
