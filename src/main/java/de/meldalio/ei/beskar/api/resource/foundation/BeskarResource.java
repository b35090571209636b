package de.meldalio.ei.beskar.api.resource.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * All Beskar resources extend this resource.
 *
 */
public abstract class BeskarResource extends ResourceImpl {

  /**
   * API group.
   */
  public static final String API_GROUP = "beskar.ei.meldalio.de";

  /**
   * API version.
   */
  public static final String API_PURE_VERSION = "v1";
  
  /**
   * API version.
   */
  public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

  /**
   * Initiates with current API version.
   */
  public BeskarResource() {
    // Passes "beskar.ei.meldalio.de/v1" as the API version, so every subclass reports this group
    // and version.
    super(API_VERSION);
  }
}
