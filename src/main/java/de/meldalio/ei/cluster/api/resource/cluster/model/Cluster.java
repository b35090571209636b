package de.meldalio.ei.cluster.api.resource.cluster.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.cluster.api.foundation.TcpLegacyResource;
import de.meldalio.ei.cluster.api.resource.workspace.model.Workspace;
import de.meldalio.ei.foundation.resource.store.GlobalResource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

/**
 * Describes a remote cluster, the current cluster might depend on.
 */
@GlobalResource
@Group(TcpLegacyResource.API_GROUP)
@Version(TcpLegacyResource.API_PURE_VERSION)
public class Cluster
    extends TcpLegacyResource {
  /**
   * spec is never null by default, but status stays null until it is set or created;
   * getEncryptionKey guards against that.
   */
  private ClusterSpec   spec = new ClusterSpec();
  private ClusterStatus status;

  @Override
  protected ResourceStatusImpl internalCreateStatus() {
    return new ClusterStatus();
  }

  /**
   * Returns the singleton cluster.
   * 
   * @param store The used store.
   * 
   * @return the cluster named "default"
   */
  public static Cluster get(ResourceStore store) {
    // The namespace is null because Cluster is a global resource. The singleton is the one named
    // "default", and this returns null if the store holds none.
    return store.get(Cluster.class,
                     null,
                     "default");
  }

  /**
   * Returns all workspaces, which become currently hosted by this cluster.
   * 
   * @param store The used store.
   * 
   * @return list of workspaces
   */
  public Collection<Workspace> getWorkspaces(ResourceStore store) {
    // Returns every Workspace in the store and does not filter by this cluster.
    return store.getAll(Workspace.class);
  }

  /**
   * is true, when this cluster is a remote cluster.
   * 
   * @return true when this is a remote cluster, otherwise false
   */
  @JsonIgnore
  public boolean isRemote() {
    // Derived only from the resource name, as the negation of isLocal. JsonIgnore keeps it out of
    // serialized form.
    return !isLocal();
  }

  /**
   * is true, when this cluster is the current cluster.
   *
   * @return true when this is the current cluster, otherwise false
   */
  @JsonIgnore
  public boolean isLocal() {
    // This compares the resource metadata name, not spec.getName(). Only "default" counts as
    // local.
    return StringUtil.isEquals(getName(),
                               "default");
  }

  public String getEncryptionKey() {
    return status == null ? null : status.getEncryptionKey();
  }

  /**
   * Returns null when no "default" cluster exists, or when it exists but has no status yet.
   */
  public static String getEncryptionKey(ResourceStore store) {
    Cluster c = get(store);

    if (c == null)
      return null;

    return c.getEncryptionKey();
  }

  public void setSpec(final ClusterSpec spec) {
    this.spec = spec;
  }

  public void setStatus(final ClusterStatus status) {
    this.status = status;
  }

  @Override
  public ClusterSpec getSpec() {
    return this.spec;
  }

  @Override
  public ClusterStatus getStatus() {
    return this.status;
  }
}
