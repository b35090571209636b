/*
 * Observed state of a listener: references to a gateway route listener, the event subscriptions,
 * and the provider and consumer approvals, all of which Listener.getHullItems collects.
 */
package de.meldalio.ei.spectre.api.resource.listener.model;

import de.meldalio.ei.approval.api.resource.approval.model.ApprovalRef;
import de.meldalio.ei.event.api.resource.eventsubscription.model.EventSubscriptionRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.resource.routelistener.model.RouteListenerRef;

import java.util.ArrayList;
import java.util.Collection;

public class ListenerStatus extends ResourceStatusImpl {
  private RouteListenerRef routeListener;
  /**
   * Starts as an empty list, so getHullItems can call addAll on a fresh status. The setter
   * replaces it with the caller's collection.
   */
  private Collection<EventSubscriptionRef> eventsubscriptions = new ArrayList<>();
  private ApprovalRef providerApproval;
  private ApprovalRef consumerApproval;

  public RouteListenerRef getRouteListener() {
    return routeListener;
  }

  public Collection<EventSubscriptionRef> getEventsubscriptions() {
    return eventsubscriptions;
  }

  public ApprovalRef getProviderApproval() {
    return providerApproval;
  }

  public ApprovalRef getConsumerApproval() {
    return consumerApproval;
  }

  public void setRouteListener( final RouteListenerRef routeListener ) {
    this.routeListener = routeListener;
  }

  public void setEventsubscriptions( final Collection<EventSubscriptionRef> eventsubscriptions ) {
    this.eventsubscriptions = eventsubscriptions;
  }

  public void setProviderApproval( final ApprovalRef providerApproval ) {
    this.providerApproval = providerApproval;
  }

  public void setConsumerApproval( final ApprovalRef consumerApproval ) {
    this.consumerApproval = consumerApproval;
  }
}
