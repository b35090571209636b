/*
 * One side of an approval, requester or decider, with contact email, hub, team and the resource
 * kind and id it acts for. Approval turns hub and team into a "hub--team" id to find approvals per
 * team, so a party matches a query only when both values equal the queried pair.
 */
package de.meldalio.ei.approval.api.resource.approval.model;

public class ApprovalParty
{
  private String email;
  private String hub;
  private String team;
  private String resourceKind;
  private String resourceId;
  
  public ApprovalParty()
  {
  }
  
  public String getEmail()
  {
    return this.email;
  }
  
  public String getHub()
  {
    return this.hub;
  }
  
  public String getTeam()
  {
    return this.team;
  }
  
  public String getResourceKind()
  {
    return this.resourceKind;
  }
  
  public String getResourceId()
  {
    return this.resourceId;
  }
  
  public void setEmail(final String email)
  {
    this.email = email;
  }
  
  public void setHub(final String hub)
  {
    this.hub = hub;
  }
  
  public void setTeam(final String team)
  {
    this.team = team;
  }
  
  public void setResourceKind(final String resourceKind)
  {
    this.resourceKind = resourceKind;
  }
  
  public void setResourceId(final String resourceId)
  {
    this.resourceId = resourceId;
  }
}
