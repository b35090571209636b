/*
 * Models a permission set resource whose spec lists permissions and refers to a provider and a
 * realm; two helpers resolve those references against a resource store through the inherited get
 * lookups.
 */
package de.meldalio.ei.permission.api.resource.permissionset.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.permission.api.foundation.PermissionResource;
import de.meldalio.ei.permission.api.resource.permissionprovider.model.PermissionProvider;
import de.meldalio.ei.permission.api.resource.realm.model.Realm;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group(PermissionResource.API_GROUP)
@Version(PermissionResource.API_PURE_VERSION)
public class PermissionSet extends PermissionResource {

  /**
   * Starts as an empty spec so getSpec on a new instance is not null; status stays null until set.
   */
  private PermissionSetSpec spec = new PermissionSetSpec();

  private PermissionSetStatus status;

  @SuppressWarnings("rawtypes")
  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new PermissionSetStatus();
  }

  public PermissionProvider getPermissionProvider(ResourceStore store) {
    // Uses the two-argument inherited lookup with the spec's provider reference, with no field
    // name or enforce flag, unlike getRealm.
    return get(spec.getPermissionProvider(), store);
  }

  public Realm getRealm(ResourceStore store, boolean enforce) {
    // Passes the field name "realm" and the caller's enforce flag with the spec's realm reference
    // to the inherited lookup.
    return get("realm", spec.getRealm(), store, enforce);
  }

  public void setSpec(PermissionSetSpec spec) {
    this.spec = spec;
  }

  public void setStatus(PermissionSetStatus status) {
    this.status = status;
  }

  @Override
  public PermissionSetSpec getSpec() {
    return spec;
  }

  @Override
  public PermissionSetStatus getStatus() {
    return status;
  }
}
