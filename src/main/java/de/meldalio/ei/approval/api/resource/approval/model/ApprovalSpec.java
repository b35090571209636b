/*
 * Desired data of an Approval: the requested resource with its kind, label and action, the
 * requester and decider parties, strategy, expiration settings, the current state with comment and
 * decider email, and UI URLs for both sides. Fields marked deprecated are still plain properties
 * that are read and written like the others. The resource kind is derived: a non-empty explicit
 * resourceKind wins, otherwise the kind of the referenced resource is used.
 */
package de.meldalio.ei.approval.api.resource.approval.model;

import com.fasterxml.jackson.annotation.JsonFormat;

import de.meldalio.ei.foundation.resource.store.impl.GenericResourceRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApprovalSpec extends ResourceSpecImpl
{
  /**
   * Reference to the resource being approved; its kind is the fallback used by getResourceKind.
   */
  private GenericResourceRef resource;
  private String environment;
  private String context;
  /**
   * Has no default, so it stays null unless set.
   */
  private List<String> oauthScopes;
  @Deprecated
  private String uiUrl;
  private String deciderUiUrl;
  private String requesterUiUrl;
  /**
   * Approval.getDeciderTeamId builds the decider team id from this party and returns null while it
   * is unset.
   */
  private ApprovalParty decider;
  @Deprecated
  private String decidersEmail;
  /**
   * Approval.needsMigration treats a null requester as data that still needs migration, and
   * getRequesterTeamId returns null in that case.
   */
  private ApprovalParty requester;
  @Deprecated
  private String requestersEmail;
  private ApprovalStrategy strategy;
  /**
   * Null unless set; a new Expiration carries defaults of 12 months, weekly reminders in the last
   * 2 months and daily reminders in the last 2 weeks.
   */
  private Expiration expiration;
  private String description;
  private String resourceKind;
  private String resourceLabel;
  private String resourceAction;
  /**
   * Defaults to the creation time of the spec, and a deserialized value overwrites it; it is
   * written as a string with a literal Z suffix.
   */
  @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'") 
  private Date timestamp = new Date();
  
  /**
   * Approval.getApprovalState returns this field directly, and ApprovalState.getNextState gives
   * the state an action leads to from here.
   */
  private ApprovalState state;
  private String deciderEmail;
  private String comment;
  /**
   * Starts as an empty list, so getLog returns null only after setLog(null).
   */
  @Deprecated
  private List<ApprovalLog> log = new ArrayList<>();
  
  public ApprovalSpec()
  {
  }

  public String getResourceKind() 
  {
    // For example, resourceKind "Y" gives "Y", while an empty resourceKind with a resource of kind
    // "X" gives "X". If neither is set, the result is null.
    if (StringUtil.isNotEmpty(resourceKind)) return resourceKind;
    if (resource != null) return resource.getKind();
    return null;
  }
  
  public GenericResourceRef getResource()
  {
    return this.resource;
  }
  
  public String getEnvironment()
  {
    return this.environment;
  }
  
  public String getContext()
  {
    return this.context;
  }
  
  public List<String> getOauthScopes()
  {
    return this.oauthScopes;
  }
  
  @Deprecated
  public String getUiUrl()
  {
    return this.uiUrl;
  }
  
  public String getDeciderUiUrl() {
    return deciderUiUrl;  }
  
  public String getRequesterUiUrl() { return requesterUiUrl; }
  
  public ApprovalParty getDecider() { return this.decider; }
  
  @Deprecated
  public String getDecidersEmail()
  {
    return this.decidersEmail;
  }
  
  public ApprovalParty getRequester() { return this.requester; }
  
  @Deprecated
  public String getRequestersEmail()
  {
    return this.requestersEmail;
  }
  
  public ApprovalStrategy getStrategy()
  {
    return this.strategy;
  }
  
  public Expiration getExpiration() { return this.expiration; }
  
  public String getDescription()
  {
    return this.description;
  }

  public String getResourceLabel() { return resourceLabel; }
  
  public String getResourceAction() {
    return resourceAction;
  }

  public Date getTimestamp() { return timestamp; }
  
  public ApprovalState getState() { return state; }
  
  public String getDeciderEmail() { return deciderEmail; }
  
  public String getComment() { return comment; }
  
  @Deprecated
  public List<ApprovalLog> getLog()
  {
    return this.log;
  }
  
  /**
   * Replacing the resource also changes the fallback kind returned by getResourceKind when no
   * explicit kind is set.
   */
  public void setResource(final GenericResourceRef resource)
  {
    this.resource = resource;
  }
  
  public void setEnvironment(final String environment)
  {
    this.environment = environment;
  }
  
  public void setContext(final String context)
  {
    this.context = context;
  }
  
  public void setOauthScopes(final List<String> oauthScopes)
  {
    this.oauthScopes = oauthScopes;
  }
  
  @Deprecated
  public void setUiUrl(final String uiUrl)
  {
    this.uiUrl = uiUrl;
  }
  
  public void setDeciderUiUrl(final String deciderUiUrl)
  {
    this.deciderUiUrl = deciderUiUrl;
  }
  
  public void setRequesterUiUrl(final String requesterUiUrl)
  {
    this.requesterUiUrl = requesterUiUrl;
  }
  
  public void setDecider(final ApprovalParty decider)
  {
    this.decider = decider;
  }
  
  @Deprecated
  public void setDecidersEmail(final String decidersEmail)
  {
    this.decidersEmail = decidersEmail;
  }
  
  public void setRequester(final ApprovalParty requester)
  {
    this.requester = requester;
  }
  
  @Deprecated
  public void setRequestersEmail(final String requestersEmail)
  {
    this.requestersEmail = requestersEmail;
  }
  
  public void setStrategy(final ApprovalStrategy strategy)
  {
    this.strategy = strategy;
  }
  
  public void setExpiration(final Expiration expiration) 
  {
    this.expiration = expiration;
  }
  
  public void setDescription(final String description)
  {
    this.description = description;
  }
  
  /**
   * Setting this to null or an empty value makes getResourceKind fall back to the resource's kind.
   */
  public void setResourceKind(final String resourceKind)
  {
    this.resourceKind = resourceKind;
  }
  
  public void setResourceLabel(final String resourceLabel)
  {
    this.resourceLabel = resourceLabel;
  }
  
  public void setResourceAction(final String resourceAction) {
    this.resourceAction = resourceAction;
  }
  
  /**
   * The setter repeats the pattern so the string form parses back into a Date.
   */
  @JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd'T'HH:mm:ss'Z'") 
  public void setTimestamp(final Date timestamp)
  {
    this.timestamp = timestamp;
  }
  
  public void setState(final ApprovalState state)
  {
    this.state = state;
  }
  
  public void setDeciderEmail(final String deciderEmail) 
  {
    this.deciderEmail = deciderEmail;
  }
  
  public void setComment(final String comment)
  {
    this.comment = comment;
  }
  
  @Deprecated
  public void setLog(final List<ApprovalLog> log)
  {
    this.log = log;
  }
}
