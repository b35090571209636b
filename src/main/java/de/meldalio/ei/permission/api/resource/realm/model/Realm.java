/*
 * Models a realm resource whose spec names it, ties it to an environment and refers to a
 * permission provider, which can be resolved against a resource store.
 */
package de.meldalio.ei.permission.api.resource.realm.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.permission.api.foundation.PermissionResource;
import de.meldalio.ei.permission.api.resource.permissionprovider.model.PermissionProvider;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group(PermissionResource.API_GROUP)
@Version(PermissionResource.API_PURE_VERSION)
public class Realm extends PermissionResource {
  
  /**
   * Starts as an empty spec so getSpec on a new instance is not null; status stays null until set.
   */
  private RealmSpec spec = new RealmSpec();
  
  private RealmStatus status;
  
  @SuppressWarnings("rawtypes")
  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new RealmStatus();
  }
  
  public PermissionProvider getPermissionProvider(final ResourceStore store, final boolean enforce) {
    // Passes the field name "permissionProvider" and the caller's enforce flag with the spec's
    // provider reference to the inherited lookup.
    return get("permissionProvider", spec.getPermissionProvider(), store, enforce);
  }

  public void setSpec(RealmSpec spec) {
    this.spec = spec;
  }

  public void setStatus(RealmStatus status) {
    this.status = status;
  }

  @Override
  public RealmSpec getSpec() {
    return spec;
  }

  @Override
  public RealmStatus getStatus() {
    return status;
  }
  
}
