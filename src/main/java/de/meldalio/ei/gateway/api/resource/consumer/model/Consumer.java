/*
 * Models a consumer resource in the gateway API group with a spec and a status. It resolves its
 * realm through a resource store and finds every RoutePermission whose spec consumer equals this
 * spec's name. It also reports whether API keys are configured.
 */
package de.meldalio.ei.gateway.api.resource.consumer.model;

import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.gateway.api.foundation.GatewayResource;
import de.meldalio.ei.gateway.api.resource.realm.model.Realm;
import de.meldalio.ei.gateway.api.resource.routepermission.model.RoutePermission;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group(GatewayResource.API_GROUP)
@Version(GatewayResource.API_PURE_VERSION)
public class Consumer extends GatewayResource {

  /**
   * Starts non-null so the lookups below work on a fresh instance; after setSpec(null) they throw
   * on the spec access.
   */
  private ConsumerSpec spec = new ConsumerSpec();
  private ConsumerStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new ConsumerStatus();
  }

  public Realm getRealm(ResourceStore store, boolean enforce) {
    return get("realm", spec.getRealm(), store, enforce);
  }

  /**
   * Matches by name, not by reference: a RoutePermission whose consumer is "shop" is returned only
   * when this spec's name is "shop". StringUtil.isEquals decides how null names compare.
   */
  public Collection<RoutePermission> getRoutePermissions(ResourceStore store) {
    return store.getAll(RoutePermission.class,
        rp -> StringUtil.isEquals(rp.getSpec().getConsumer(), spec.getName()));
  }

  /**
   * True whenever an apiKeys list is set, even an empty one; a missing security block or a missing
   * list gives false.
   */
  public boolean supportApikeyEnabled() {
    if (spec.getSecurity() != null && spec.getSecurity().getApiKeys() != null) {
      return true;
    }
    return false;
  }

  public void setSpec(final ConsumerSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final ConsumerStatus status) {
    this.status = status;
  }

  @Override
  public ConsumerSpec getSpec() {
    return spec;
  }

  @Override
  public ConsumerStatus getStatus() {
    return status;
  }
}
