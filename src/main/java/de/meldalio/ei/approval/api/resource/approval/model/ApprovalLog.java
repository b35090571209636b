/*
 * Older per-entry approval log record holding a timestamp, an action, a decider and a comment;
 * ApprovalSpec still carries a deprecated list of these.
 */
package de.meldalio.ei.approval.api.resource.approval.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.Date;

public class ApprovalLog extends ResourceSpecImpl
{
  /**
   * Defaults to the moment of construction. It is serialized as a string in the pattern shown,
   * with a literal Z appended.
   */
  @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'") 
  private Date timestamp = new Date();
  @Deprecated
  private ApprovalState state;
  private ApprovalAction action;
  private String decider;
  private String comment;
  
  public ApprovalLog()
  {
  }
  
  public Date getTimestamp() { return timestamp; }
  @Deprecated
  public ApprovalState getState() { return state;}
  public ApprovalAction getAction() { return action; }
  public String getDecider() { return decider; }
  public String getComment() { return comment; }

  /**
   * The setter repeats the format so that deserialization parses the same string form.
   */
  @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'") 
  public void setTimestamp(final Date timestamp)
  {
    this.timestamp = timestamp;
  }
  
  @Deprecated
  public void setState(final ApprovalState state)
  {
    this.state = state;
  }
  
  public void setAction(final ApprovalAction action)
  {
    this.action = action;
  }
  
  public void setDecider(final String decider)
  {
    this.decider = decider;
  }
  
  public void setComment(final String comment)
  {
    this.comment = comment;
  }
}
