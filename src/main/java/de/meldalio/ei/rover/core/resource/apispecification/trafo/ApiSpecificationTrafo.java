/*
 * Abstract base for trafos that work on one ApiSpecification, fixed at construction and exposed to
 * subclasses through a getter.
 */
package de.meldalio.ei.rover.core.resource.apispecification.trafo;

import de.meldalio.ei.rover.api.resource.apispecification.model.ApiSpecification;
import de.meldalio.ei.rover.core.foundation.RoverTrafo;

/**
 * ApiSpecificationTrafo base class.
 */
public abstract class ApiSpecificationTrafo extends RoverTrafo {
  private ApiSpecification apiSpecification;

  public ApiSpecificationTrafo(ApiSpecification apiSpecification) {
    this.apiSpecification = apiSpecification;
  }

  public ApiSpecification getApiSpecification() {
    return apiSpecification;
  }

}
