/*
 * Handles ApiSpecification resources and manages the Api resources derived from them. On each
 * update the handler checks the hub prefix, runs ApiSpecification2ApiTrafo against the shared
 * store, and records a reference to the resulting Api in the specification's status. Protection
 * follows the store's Environment, and deletion does nothing extra here.
 */
package de.meldalio.ei.rover.core.resource.apispecification.handler;

import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsages;
import de.meldalio.ei.foundation.resource.info.annotation.Trafo;
import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecification;
import de.meldalio.ei.rover.core.foundation.RoverResourceHandler;
import de.meldalio.ei.rover.core.resource.apispecification.trafo.ApiSpecification2ApiTrafo;
import de.meldalio.ei.stargate.api.resource.api.model.Api;
import de.meldalio.ei.stargate.api.resource.api.model.ApiRef;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ResourceUsages( { //
    @ResourceUsage(value = ApiSpecification.class, type = ResourceUsageType.handle), //
    @ResourceUsage(value = Api.class, type = ResourceUsageType.manage) //
})
@Trafo(ApiSpecification2ApiTrafo.class)
public class ApiSpecificationHandler extends RoverResourceHandler<ApiSpecification> {
  private static final Logger log = LoggerFactory.getLogger(ApiSpecificationHandler.class);

  // The raw specification text and the description can be large, so both are kept out of logged
  // properties from construction onward.
  public ApiSpecificationHandler() {
    getLogExcludedProperties().add("spec.specification");
    getLogExcludedProperties().add("spec.description");
  }

  @Override
  protected Boolean isProtected(ApiSpecification as) {
    Environment e = Environment.get(getStore(), false);
    if (e != null && e.isProtected()) {
      return Boolean.TRUE;
    }
    return null;
  }

  @Override
  protected void internalResourceUpdated(ApiSpecification as) {
    try {
      // The hub prefix is validated before any transformation, so a rejected prefix produces no
      // Api.
      as.validateHubPrefix(getStore());
      // The trafo gets the handler's store so that it looks up and modifies Api resources in the
      // same store.
      ApiSpecification2ApiTrafo as2a = (ApiSpecification2ApiTrafo) new ApiSpecification2ApiTrafo().withStore(getStore());
      Api a = apply(as.getStatus(), () -> as2a.transform(as));
      // The status keeps only a reference to the produced Api, built from the Api that the trafo
      // returned.
      as.getStatus().setApi((ApiRef) new ApiRef().with(a));

    } catch (Exception e) {
      throw e;
    }
  }

  @Override
  protected void internalResourceDeleted(ApiSpecification as) {

  }
}
