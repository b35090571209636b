/*
 * Actions that ApprovalState.getTransitions maps to target states.
 */
package de.meldalio.ei.approval.api.resource.approval.model;

public enum ApprovalAction
{
  ALLOW, DENY, REALLOW, SUSPEND, RESUME, EXPIRE
  ;
}
