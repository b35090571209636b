/*
 * Holds a permission set's name, its permission entries and references to a provider and a realm,
 * with plain getters and setters.
 */
package de.meldalio.ei.permission.api.resource.permissionset.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.permission.api.resource.permissionprovider.model.PermissionProviderRef;
import de.meldalio.ei.permission.api.resource.realm.model.RealmRef;

import java.util.ArrayList;
import java.util.List;

public class PermissionSetSpec extends ResourceSpecImpl {

  private String name;

  /**
   * Starts as an empty list so callers can add to getPermissions at once; setPermissions stores
   * the given list itself and may replace it with null.
   */
  private List<Permission> permissions = new ArrayList<>();

  /**
   * Both references start null; PermissionSet resolves them against a resource store, and
   * PermissionProvider matches sets by this one.
   */
  private PermissionProviderRef permissionProvider;

  private RealmRef realm;

  public String getName() {
    return name;
  }

  public List<Permission> getPermissions() {
    return permissions;
  }

  public PermissionProviderRef getPermissionProvider() {
    return permissionProvider;
  }

  public RealmRef getRealm() {
    return realm;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPermissions(List<Permission> permissions) {
    this.permissions = permissions;
  }

  public void setPermissionProvider(PermissionProviderRef permissionProvider) {
    this.permissionProvider = permissionProvider;
  }

  public void setRealm(RealmRef realm) {
    this.realm = realm;
  }
  

}
