/*
 * Reference bound to the Approval resource type by passing Approval.class to ResourceRef.
 */
package de.meldalio.ei.approval.api.resource.approval.model;

import de.meldalio.ei.foundation.resource.store.ResourceRef;

public class ApprovalRef extends ResourceRef
{
  public ApprovalRef()
  {
    super(Approval.class);
  }
  
}
