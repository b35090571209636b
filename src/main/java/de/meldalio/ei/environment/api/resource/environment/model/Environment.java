/*
 * Environment resource in API group acp.ei.meldalio.de, version v1. It is looked up as the single
 * environment in a ResourceStore, and its topology falls back to mesh.
 */
package de.meldalio.ei.environment.api.resource.environment.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.environment.api.foundation.EnvironmentResource;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Kind;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

@lombok.Getter
@lombok.Setter
@Group("acp.ei.meldalio.de")
@Version("v1")
@Kind("Environment")
public class Environment extends EnvironmentResource {

  private EnvironmentSpec spec = new EnvironmentSpec();
  private EnvironmentStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new EnvironmentStatus();
  }

  /**
   * Passes every stored Environment to ResourceUtil.get with the label "environment" and the
   * enforce flag, and returns its result.
   */
  public static Environment get(ResourceStore store, boolean enforce) {
    Collection<Environment> es = store.getAll(Environment.class);
    return ResourceUtil.get(es, Environment.class, "environment", enforce);
  }

  /**
   * Returns all zones in the store; this environment's own fields play no part.
   */
  public Collection<Zone> getZones(ResourceStore store) {
    return store.getAll(Zone.class);
  }

  @JsonIgnore
  public Topology getTopology() {
    // JsonIgnore keeps this derived value out of serialised output. A spec without a topology
    // reads as MESH, and a spec set to STAR stays STAR.
    return spec.getTopology() != null ? spec.getTopology() : Topology.MESH;
  }

}
