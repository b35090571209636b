/*
 * Observed status of an Approval: the last processed state and when it was processed, the
 * transitions currently offered, and references to the separate log, expiration and mail resources
 * linked to it. availableTransitions holds ApprovalState.Transition entries of the kind
 * ApprovalState.getTransitions returns. Approval creates this type as its status through
 * internalCreateStatus.
 */
package de.meldalio.ei.approval.api.resource.approval.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import de.meldalio.ei.approval.api.resource.approvalexpiration.model.ApprovalExpirationRef;
import de.meldalio.ei.approval.api.resource.approvallog.model.ApprovalLogRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.mail.api.resource.mail.model.MailRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApprovalStatus extends ResourceStatusImpl
{
  /**
   * Null on a new status until it is set.
   */
  private ApprovalState processedApprovalState;
  @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'") 
  private Date processedApprovalTimestamp = new Date();
  /**
   * Starts as an empty list rather than null.
   */
  private List<ApprovalState.Transition> availableTransitions = new ArrayList<>();
  /**
   * Approval.getLog and getExpiration build their own references from the approval, so they do not
   * read this field or the expiration field below.
   */
  private ApprovalLogRef log;
  private ApprovalExpirationRef expiration;
  /**
   * This field and requesterMail hold mail references for the two parties and stay null until set.
   */
  private MailRef deciderMail;
  private MailRef requesterMail;
  
  public ApprovalStatus()
  {
  }
  
  public ApprovalState getProcessedApprovalState()
  {
    return this.processedApprovalState;
  }
  
  public Date getProcessedApprovalTimestamp()
  {
    return this.processedApprovalTimestamp;
  }
  
  public List<ApprovalState.Transition> getAvailableTransitions()
  {
    return this.availableTransitions;
  }
  
  public ApprovalLogRef getLog()
  {
    return this.log;
  }
  
  public ApprovalExpirationRef getExpiration() { return this.expiration; }
  
  public MailRef getDeciderMail() { return this.deciderMail; }
  
  public MailRef getRequesterMail() { return this.requesterMail; }
  
  public void setProcessedApprovalState(final ApprovalState processedApprovalState)
  {
    this.processedApprovalState = processedApprovalState;
  }
  
  /**
   * The setter repeats the format so the string parses back into a Date.
   */
  @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'") 
  public void setProcessedApprovalTimestamp(final Date processedApprovalTimestamp)
  {
    this.processedApprovalTimestamp = processedApprovalTimestamp;
  }
  
  public void setAvailableTransitions(final List<ApprovalState.Transition> availableTransitions)
  {
    this.availableTransitions = availableTransitions;
  }
  
  public void setLog(final ApprovalLogRef log)
  {
    this.log = log;
  }
  
  public void setExpiration(final ApprovalExpirationRef expiration) 
  {
    this.expiration = expiration;
  }
  
  public void setDeciderMail(final MailRef deciderMail)
  {
    this.deciderMail = deciderMail;
  }
  
  public void setRequesterMail(final MailRef requesterMail)
  {
    this.requesterMail = requesterMail;
  }
}
