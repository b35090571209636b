package de.meldalio.ei.rover.api.resource.rover.util;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.application.api.resource.application.model.ApplicationSpec;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.foundation.resource.feature.DisableResourceHandler;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.rover.api.resource.feature.ApiValidation;
import de.meldalio.ei.rover.api.resource.feature.AutomaticEventSpecification;

import java.util.Collection;

/**
 * Static helpers for rover resources: feature registration, team lookup and approval carbon-copy
 * references.
 */
public class RoverUtil {
  /**
   * Register known features
   */
  public static void registerFeatures() {
    // Registers the three features this module uses with FeatureManager.
    FeatureManager.registerFeature(ApiValidation.class);
    FeatureManager.registerFeature(AutomaticEventSpecification.class);
    FeatureManager.registerFeature(DisableResourceHandler.class);
  }

  /**
   * Resolve Team from given store.
   * @param store store to use
   * @param workspace workspace name
   * @param environment environment name
   * @param hub hub name
   * @param team team name
   * @param enforce throw exception if team is not found
   * @return a Team instance or null
   */
  public static Team getTeam(ResourceStore store, String workspace, String environment, String hub, String team, boolean enforce) {
    // Only hub and team name filter the lookup; workspace and environment appear only in the
    // failure message.
    try {
      // The filter calls equals on the stored team's hub and name, so a stored team whose spec has
      // a null hub or name makes it throw, and that failure gets wrapped below.
      Collection<Team> teams = store.getAll(Team.class,
          (t) -> t.getSpec().getHub().equals(hub) &&
                 t.getSpec().getName().equals(team));

      // in case of no one
      if (teams.size() == 0) {
        //... exception if enforced
        if (enforce)
          throw Util.throwx("Team #1 of Hub #2 not found", team, hub);
        //... or return null
        else
          return null;
      }

      // if exactly one
      if (teams.size() == 1)
        //... return that one
        return teams.iterator().next();

      // otherwise throw ambiguity exception
      throw Util.throwx("Too many (#1) teams founds", teams.size());
    } catch (Exception x) {
      // Every exception is caught and wrapped here, including the not-found and too-many ones
      // thrown above, so callers always get this message with the full location.
      throw Util.throwx(x, "can't get team #1 of hub #2 in environment #3 of workspace #4", 
          team,
          hub,
          environment,
          workspace);
    }
  }

  /**
   * Resolve Team from given store.
   * @param store store to use
   * @param application application
   * @param enforce throw exception if team is not found
   * @return a Team instance or null
   */
  public static Team getTeam(ResourceStore store, Application application, boolean enforce) {
    // Workspace and environment come from the application's namespace, hub and team from its spec;
    // an unparseable namespace or a null spec ends in the wrapped exception below.
    try {
      // get application spec
      ApplicationSpec spec = application.getSpec();
      
      // parse namespace
      TeamNamespace namespace = new TeamNamespace(application.getNamespace());
      
      // ... and call regular method
      return getTeam(store, 
          namespace.getWorkspace(), 
          namespace.getEnvironment(), 
          spec.getHub(), 
          spec.getTeam(),
          enforce);
    } catch (Exception x) {
      // #1 is the store and #2 the application, matching the argument order.
      throw Util.throwx(x, "can't team for application #2 from store #1", store, application);
    }
  }
  
  /**
   * Create a reference for approval carbon copies.
   * @param item to build reference for
   * @return a reference
   */
  public static ApprovalRef buildApprovalCarbonCopyRef(ResourceItem item) {
    // The reference carries only the item's namespace and name.
    return new ApprovalRef()
        .withNamespace(item.getNamespace())
        .withName(item.getName());
  }
}
