/*
 * Plain holder of the parameters of one subscription, nested in EventSubscriptionSpec rather than
 * stored as a resource of its own. It combines ids, a callback, the DeliveryType and PayloadType
 * choices and two Trigger filters. Each setter stores the given reference directly, so later
 * changes to a list, set or trigger passed in show through the getters.
 */
package de.meldalio.ei.event.api.resource.eventsubscription.model;

import java.util.List;
import java.util.Set;

public class Subscription {

  private String subscriberId;
  private String publisherId;
  /**
   * A Set, so a repeated id is held only once; null and an empty set remain distinct.
   */
  private Set<String> additionalPublisherIds;
  private String type;
  private String callback;
  /**
   * Null until set; no default delivery or payload type is chosen here.
   */
  private DeliveryType deliveryType;
  private PayloadType payloadType;
  private Trigger trigger;
  private List<String> appliedScopes;
  /**
   * A separate Trigger instance from trigger; setting one leaves the other unchanged.
   */
  private Trigger publisherTrigger;
  /**
   * A Boolean wrapper, so an unset null stays distinct from false.
   */
  private Boolean enforceGetHttpRequestMethodForHealthCheck;


  public String getSubscriberId() {
    return this.subscriberId;
  }

  public String getPublisherId() {
    return this.publisherId;
  }

  public Set<String> getAdditionalPublisherIds() {
    return this.additionalPublisherIds;
  }

  public String getType() {
    return this.type;
  }

  public String getCallback() {
    return this.callback;
  }

  public DeliveryType getDeliveryType() {
    return this.deliveryType;
  }

  public PayloadType getPayloadType() {
    return this.payloadType;
  }

  public Trigger getTrigger() {
    return this.trigger;
  }

  public List<String> getAppliedScopes() {
    return this.appliedScopes;
  }

  public Trigger getPublisherTrigger() {
    return this.publisherTrigger;
  }

  public Boolean getEnforceGetHttpRequestMethodForHealthCheck() {
    return this.enforceGetHttpRequestMethodForHealthCheck;
  }

  public void setSubscriberId(final String subscriberId) {
    this.subscriberId = subscriberId;
  }

  public void setPublisherId(final String publisherId) {
    this.publisherId = publisherId;
  }

  public void setAdditionalPublisherIds(final Set<String> additionalPublisherIds) {
    this.additionalPublisherIds = additionalPublisherIds;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public void setCallback(final String callback) {
    this.callback = callback;
  }

  public void setDeliveryType(final DeliveryType deliveryType) {
    this.deliveryType = deliveryType;
  }

  public void setPayloadType(final PayloadType payloadType) {
    this.payloadType = payloadType;
  }

  public void setTrigger(final Trigger trigger) {
    this.trigger = trigger;
  }

  public void setAppliedScopes(final List<String> appliedScopes) {
    this.appliedScopes = appliedScopes;
  }

  public void setPublisherTrigger(final Trigger publisherTrigger) {
    this.publisherTrigger = publisherTrigger;
  }

  public void setEnforceGetHttpRequestMethodForHealthCheck(final Boolean enforceGetHttpRequestMethodForHealthCheck) {
    this.enforceGetHttpRequestMethodForHealthCheck = enforceGetHttpRequestMethodForHealthCheck;
  }
}
