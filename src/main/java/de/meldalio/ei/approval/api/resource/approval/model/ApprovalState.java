/*
 * Lifecycle states of an approval and the actions allowed from each one. getTransitions builds a
 * fresh table on every call, shaped by two flags. fourEyes makes a first ALLOW from PENDING or
 * REJECTED stop at SEMIGRANTED, so a second ALLOW is needed to reach GRANTED. expiration adds
 * REALLOW to GRANTED. getNextState searches that table for an action and returns null when the
 * action is not allowed.
 */
package de.meldalio.ei.approval.api.resource.approval.model;

import de.meldalio.ei.foundation.utilities.Util;

public enum ApprovalState
{
  PENDING, SEMIGRANTED, GRANTED, SUSPENDED, REJECTED, EXPIRED;
  
  /**
   * Pairs an action with the state it leads to; the no-arg constructor leaves both fields null.
   */
  public static class Transition
  {
    private ApprovalAction action;
    private ApprovalState targetState;

    public Transition() {}
    
    public Transition(ApprovalAction action, ApprovalState targetState) { this.action = action; this.targetState = targetState; }
    
    public ApprovalAction getAction() { return action; }
    public ApprovalState getTargetState() { return targetState; }
  }
  
  public Transition [] getTransitions(boolean fourEyes, boolean expiration)
  {
    if (this == PENDING)
    {
      return new Transition [] { 
          new Transition(ApprovalAction.DENY, REJECTED),
          new Transition(ApprovalAction.ALLOW, fourEyes ? SEMIGRANTED : GRANTED)
      };
    }
    else if (this == REJECTED)
    {
      return new Transition [] { 
          new Transition(ApprovalAction.ALLOW, fourEyes ? SEMIGRANTED : GRANTED)
      };
    }
    else if (this == SEMIGRANTED)
    {
      return new Transition [] { 
          new Transition(ApprovalAction.DENY, REJECTED),
          new Transition(ApprovalAction.ALLOW, GRANTED)
      };
    }
    else if (this == GRANTED)
    {
      // With expiration enabled, a GRANTED approval may be re-allowed and stays GRANTED; without
      // it, only DENY and SUSPEND are offered.
      if (expiration)
      {
        return new Transition [] { 
            new Transition(ApprovalAction.DENY, REJECTED),
            new Transition(ApprovalAction.SUSPEND, SUSPENDED),
            new Transition(ApprovalAction.REALLOW, GRANTED),
        };
      }
      else
      {
        return new Transition [] { 
            new Transition(ApprovalAction.DENY, REJECTED),
            new Transition(ApprovalAction.SUSPEND, SUSPENDED),
         };
      }
    }
    else if (this == SUSPENDED)
    {
      // RESUME is the only way out of SUSPENDED, so a suspended approval cannot be denied
      // directly.
      return new Transition [] { 
          new Transition(ApprovalAction.RESUME, GRANTED)
      };
    }
    else if (this == EXPIRED)
    {
      // REALLOW is offered here whatever the flags are, and it leads straight to GRANTED with no
      // four-eyes step.
      return new Transition [] { 
          new Transition(ApprovalAction.DENY, REJECTED),
          new Transition(ApprovalAction.REALLOW, GRANTED)
      };
    }
    else throw Util.throwx("Invalid State #1", this);
  }
  
  public ApprovalState getNextState(boolean fourEyes, boolean expiration, ApprovalAction a)
  {
    // The first transition with a matching action wins. For example, PENDING with fourEyes and
    // ALLOW gives SEMIGRANTED, while PENDING with SUSPEND gives null.
    for(Transition t : getTransitions(fourEyes, expiration)) if (t.getAction() == a) return t.getTargetState();
    return null;
  }
}
