/*
 * Approval resource in group acp.ei.meldalio.de, version v1, made of an ApprovalSpec and an
 * ApprovalStatus, plus helpers that read linked resources from a ResourceStore. The log and the
 * expiration are found by building a reference from this approval and asking the store for it.
 * Expiry checks and log-entry lists rely on those lookups. Team ids join hub and team with "--"
 * and are used to filter every Approval in a store by requester or decider team. JsonIgnore keeps
 * the derived getters out of the serialized form.
 */
package de.meldalio.ei.approval.api.resource.approval.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.approval.api.foundation.ApprovalResource;
import de.meldalio.ei.approval.api.resource.approvalexpiration.model.ApprovalExpiration;
import de.meldalio.ei.approval.api.resource.approvalexpiration.model.ApprovalExpirationRef;
import de.meldalio.ei.approval.api.resource.approvallog.model.ApprovalLogEntry;
import de.meldalio.ei.approval.api.resource.approvallog.model.ApprovalLogRef;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@Group("acp.ei.meldalio.de")
@Version("v1")
public class Approval extends ApprovalResource
{
  /**
   * The spec starts as an empty ApprovalSpec, so spec getters work on a fresh instance, while
   * status stays null until set.
   */
  private ApprovalSpec spec = new ApprovalSpec();
  private ApprovalStatus status;
  
  /**
   * Tells the base class to use ApprovalStatus whenever it creates a status.
   */
  @Override
  protected ResourceStatusImpl internalCreateStatus()
  {
    return new ApprovalStatus();
  }

  public <T extends Resource> T getResource(ResourceStore store, boolean enforce) 
  {
    // Delegates to the inherited get with the key "resource" and passes enforce through unchanged.
    return get("resource", store, enforce);
  }

  @JsonIgnore public boolean needsMigration(ResourceStore store)
  {
    try
    {
      // An approval needs migration exactly when no requester ApprovalParty is set. The store
      // argument is not used, and any exception is rethrown wrapped together with this approval.
      return spec.getRequester() == null;
    }
    catch(Exception e)
    {
      throw Util.throwx(e, "can check whether Approval #1 needs migration", this);
    }
  }
  
  @JsonIgnore public boolean isExpired(ResourceStore store)
  {
    // With no expiration resource the approval never counts as expired. Otherwise it is expired
    // once the stored date lies strictly before now, for example a date one second in the past
    // gives true.
    ApprovalExpiration ae = getExpiration(store);
    if (ae == null) return false;
    return ae.getSpec().getExpiration().before(new Date());
  }

  @JsonIgnore public ApprovalState getApprovalState() { return spec.getState(); }
  
  // fully qualified: the model package has its own (deprecated) ApprovalLog
  @JsonIgnore public de.meldalio.ei.approval.api.resource.approvallog.model.ApprovalLog getLog(ResourceStore store) 
  {
    // The reference is built from this approval itself, so the log is looked up by the approval's
    // identity; a null result is treated as "no log" by getApprovalLogEntries.
    ApprovalLogRef r = new ApprovalLogRef().with(this);
    return store.get(r);
  }

  @JsonIgnore public ApprovalExpiration getExpiration(ResourceStore store) 
  {
    ApprovalExpirationRef r = new ApprovalExpirationRef().with(this);
    return store.get(r);
  }
  
  @JsonIgnore public List<ApprovalLogEntry> getApprovalLogEntries(ResourceStore store)
  {
    de.meldalio.ei.approval.api.resource.approvallog.model.ApprovalLog al = getLog(store);
    // A missing log yields a new empty list rather than null, while an existing log returns its
    // own entry list.
    if (al != null) return al.getSpec().getEntries();
    return new ArrayList<>();
  }
  
  /**
   * For example, hub "eu" and team "alpha" give "eu--alpha"; null parts become the text "null"
   * through string concatenation.
   */
  public static String buildTeamId(String hub, String team) { return hub + "--" + team; }
  
  public static String buildTeamId(ApprovalParty ap)
  {
    // A null party gives a null id, so an approval without that party never matches the team
    // filters below.
    if (ap != null) return buildTeamId(ap.getHub(), ap.getTeam());
    return null;
  }
  
  @JsonIgnore public String getRequesterTeamId() { return buildTeamId(spec.getRequester()); }
  @JsonIgnore public String getDeciderTeamId() { return buildTeamId(spec.getDecider()); }
  
  public static Collection<Approval> getRequesterApprovals(ResourceStore store, String hub, String team)
  {
    final String teamId = buildTeamId(hub, team);
    // Scans every Approval in the store and keeps those whose requester team id equals the
    // hub--team id built from the arguments.
    return store.getAll(Approval.class, a -> teamId.equals(a.getRequesterTeamId()));
  }
  
  public static Collection<Approval> getDeciderApprovals(ResourceStore store, String hub, String team)
  {
    final String teamId = buildTeamId(hub, team);
    // Same scan as above, but it matches on the decider's team id instead of the requester's.
    return store.getAll(Approval.class, a -> teamId.equals(a.getDeciderTeamId()));
  }
  
  @Override
  public ApprovalSpec getSpec()
  {
    return this.spec;
  }
  
  @Override
  public ApprovalStatus getStatus()
  {
    return this.status;
  }
  
  public void setSpec(final ApprovalSpec spec)
  {
    this.spec = spec;
  }
  
  public void setStatus(final ApprovalStatus status)
  {
    this.status = status;
  }
}
