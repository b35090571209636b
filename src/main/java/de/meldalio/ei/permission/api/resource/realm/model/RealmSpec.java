/*
 * Holds a realm's name, environment and provider reference, with plain getters and setters and no
 * checks.
 */
package de.meldalio.ei.permission.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.permission.api.resource.permissionprovider.model.PermissionProviderRef;

public class RealmSpec extends ResourceSpecImpl {


  private String name;

  /**
   * Starts null; Realm.getPermissionProvider resolves it against a store.
   */
  private PermissionProviderRef permissionProvider;

  /**
   * Plain string; nothing here checks it against known environments.
   */
  private String environment;

  public void setName(String name) {
    this.name = name;
  }

  public void setPermissionProvider(PermissionProviderRef permissionProvider) {
    this.permissionProvider = permissionProvider;
  }

  public void setEnvironment(String environment) {
    this.environment = environment;
  }

  public String getName() {
    return name;
  }

  public PermissionProviderRef getPermissionProvider() {
    return permissionProvider;
  }

  public String getEnvironment() {
    return environment;
  }
}
