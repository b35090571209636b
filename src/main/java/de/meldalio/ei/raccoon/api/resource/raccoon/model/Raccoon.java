/*
 * Kubernetes custom resource in group raccoon.ei.meldalio.de, version v1, describing metric store
 * and observer settings for a zone and realm. The lookups filter store entries by the zone's name,
 * and get also by realm, before ResourceUtil picks the result. isSpecValid checks that the
 * required spec strings are non-empty.
 */
package de.meldalio.ei.raccoon.api.resource.raccoon.model;

import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.raccoon.api.foundation.RaccoonResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@Group("raccoon.ei.meldalio.de")
@Version("v1")
public class Raccoon extends RaccoonResource {
  private RaccoonSpec spec = new RaccoonSpec();
  private RaccoonStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new RaccoonStatus();
  }

  /**
   * Matches each Raccoon whose spec zone equals the zone name by StringUtil.isEquals; unlike
   * ObserverTeam.getAll, deleted resources are not filtered out here.
   */
  public static Collection<Raccoon> getAll(ResourceStore store, Zone zone) {
    return store.getAll(Raccoon.class, r -> StringUtil.isEquals(zone.getName(), r.getSpec().getZone()));
  }

  /**
   * Both zone and realm must match; ResourceUtil.get then decides on the collection using enforce
   * and the label "zone '<zone>'".
   */
  public static Raccoon get(ResourceStore store, Zone zone, String realm, boolean enforce) {
    Collection<Raccoon> rs = store.getAll(Raccoon.class,
        r -> StringUtil.isEquals(zone.getName(), r.getSpec().getZone()) && StringUtil.isEquals(realm, r.getSpec().getRealm()));
    return ResourceUtil.get(rs, Raccoon.class, "zone '" + zone + "'", enforce);
  }

  /**
   * Requires non-empty zone, dataplane token, dataplane namespace, metric store insert URL, select
   * URL and dataplane secret name; the secured and internal select URLs and the observer settings
   * are not checked.
   */
  public static boolean isSpecValid(RaccoonSpec rSpec) {
      return !rSpec.getZone().isEmpty() && !rSpec.getDataplaneToken().isEmpty() && !rSpec.getDataplaneNamespace().isEmpty()
              && !rSpec.getMetricStore().getInsertUrl().isEmpty() && !rSpec.getMetricStore().getSelectUrl().isEmpty()
              && !rSpec.getMetricStore().getDataplaneSecretName().isEmpty();
  }

  public void setSpec(final RaccoonSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final RaccoonStatus status) {
    this.status = status;
  }

  @Override
  public RaccoonSpec getSpec() {
    return spec;
  }

  @Override
  public RaccoonStatus getStatus() {
    return status;
  }
}
