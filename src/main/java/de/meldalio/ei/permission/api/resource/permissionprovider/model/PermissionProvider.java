/*
 * Models a permission provider resource whose spec carries its connection settings, and finds the
 * permission sets that point back to it by searching a resource store.
 */
package de.meldalio.ei.permission.api.resource.permissionprovider.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.permission.api.foundation.PermissionResource;
import de.meldalio.ei.permission.api.resource.permissionset.model.PermissionSet;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group(PermissionResource.API_GROUP)
@Version(PermissionResource.API_PURE_VERSION)
public class PermissionProvider extends PermissionResource {
  
  /**
   * Starts as an empty spec so getSpec on a new instance is not null; status stays null until set.
   */
  private PermissionProviderSpec spec = new PermissionProviderSpec();
  
  private PermissionProviderStatus status;
  
  @SuppressWarnings("rawtypes")
  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new PermissionProviderStatus();
  }
  
  public Collection<PermissionSet> getApplications(ResourceStore store){
    // Returns every PermissionSet in the store whose spec's provider reference isSame as this
    // provider, passing null for the two other filter arguments.
    return store.getAll(PermissionSet.class, null, null, t -> isSame(t.getSpec().getPermissionProvider()));
  }

  public void setSpec(PermissionProviderSpec spec) {
    this.spec = spec;
  }

  public void setStatus(PermissionProviderStatus status) {
    this.status = status;
  }

  @Override
  public PermissionProviderSpec getSpec() {
    return spec;
  }

  @Override
  public PermissionProviderStatus getStatus() {
    return status;
  }

  
}
