/*
 * Observed state of an event subscription: a reference to its approval, and one to the event-layer
 * subscription resource from which EventSubscription reads the subscription id and its hull item.
 */
package de.meldalio.ei.horizon.api.resource.eventsubscription.model;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

public class EventSubscriptionStatus extends ResourceStatusImpl {

    private ApprovalRef approval;
    /**
     * Fully qualified because this package has its own EventSubscriptionRef.
     */
    private de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef subscription;

    // @formatter:off
    public void setApproval(final ApprovalRef approval) {this.approval = approval;}
    public void setSubscription(final de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef subscription) {this.subscription = subscription;}

    public ApprovalRef getApproval() {return this.approval;}
    public de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef getSubscription() {return this.subscription;}
    // @formatter:on
}
