/*
 * Record of one applied state change: when it happened, the source state, the action, the target
 * state, who decided, and a comment plus a remark. The fields are plain properties, and nothing
 * here checks that the target follows from the source and action under the rules in ApprovalState.
 */
package de.meldalio.ei.approval.api.resource.approval.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.Date;

public class ApprovalTransition extends ResourceSpecImpl
{
  /**
   * Defaults to the moment of construction and is serialized as a string with a literal Z suffix.
   */
  @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'") 
  private Date timestamp = new Date();
  private ApprovalState sourceState;
  private ApprovalAction action;
  private ApprovalState targetState;
  private String decider;
  private String comment;
  private String remark;
  
  public ApprovalTransition()
  {
  }
  
  public Date getTimestamp() { return timestamp; }
  public ApprovalState getSourceState() { return sourceState; }
  public ApprovalAction getAction() { return action; }
  public ApprovalState getTargetState() { return targetState; }
  public String getDecider() { return decider; }
  public String getComment() { return comment; }
  public String getRemark() { return remark; }
  
  /**
   * The setter repeats the pattern so deserialization accepts the same string form.
   */
  @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'") 
  public void setTimestamp(final Date timestamp)
  {
    this.timestamp = timestamp;
  }
  
  public void setSourceState(final ApprovalState sourceState)
  {
    this.sourceState = sourceState;
  }
  
  public void setAction(final ApprovalAction action)
  {
    this.action = action;
  }
  
  public void setTargetState(final ApprovalState targetState)
  {
    this.targetState = targetState;
  }

  public void setDecider(final String decider)
  {
    this.decider = decider;
  }
  
  public void setComment(final String comment)
  {
    this.comment = comment;
  }
  
  public void setRemark(final String remark)
  {
    this.remark = remark;
  }
}
