/*
 * Gives every permission resource one API group and version and hands the joined group/version
 * string to the resource base class on construction.
 */
package de.meldalio.ei.permission.api.foundation;

import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;

/**
 * Base class for all permission resources.
 * 
 */
public abstract class PermissionResource extends ResourceImpl {

  public static final String API_GROUP = "pcp.ei.meldalio.de";
  public static final String API_PURE_VERSION = "v1";
  /**
   * Joins to "pcp.ei.meldalio.de/v1"; subclasses use the two parts separately in their Group and
   * Version annotations.
   */
  public static final String API_VERSION = API_GROUP + "/" + API_PURE_VERSION;

  public PermissionResource() {
    super(API_VERSION);
  }

}
