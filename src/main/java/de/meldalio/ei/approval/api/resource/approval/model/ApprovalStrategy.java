/*
 * How an approval is decided; get chooses the explicit strategy first.
 */
package de.meldalio.ei.approval.api.resource.approval.model;

public enum ApprovalStrategy
{
  AUTO, SIMPLE, FOUREYES;
  
  public static ApprovalStrategy get(Boolean autoApproved, ApprovalStrategy approval)
  {
    // Without an explicit strategy, true gives AUTO and false or null gives SIMPLE.
    return approval != null ? approval : (autoApproved != null && autoApproved ? AUTO : SIMPLE); 
  }
  
}
