/*
 * Carries the subscription payload nested in SubscriptionSpec as a Jackson-mapped bean. Unknown
 * JSON properties are ignored on read, so extra fields in the input do not make deserialization
 * fail. Both trigger fields start as empty SubscriptionTrigger objects, so their getters return
 * non-null unless a setter or the input passes null. Every other field starts null.
 */
package de.meldalio.ei.event.api.resource.subscription.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Set;

/** Minimal definition of a Subscription and its properties needed for SSE Dataplane. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionBody {

  private String subscriptionId;
  private String subscriberId;
  private String publisherId;
  /**
   * Kept as a raw string; nothing here parses it as a date.
   */
  private String createdAt;
  /**
   * Starts non-null, but an explicit JSON null for trigger replaces it with null through the
   * setter.
   */
  private SubscriptionTrigger trigger = new SubscriptionTrigger();
  private String type;
  private String callback;
  private String payloadType;
  private String deliveryType;
  /**
   * Declared as a Set, so duplicate ids collapse on read, unlike appliedScopes, which as a List
   * keeps duplicates and order.
   */
  private Set<String> additionalPublisherIds;
  private List<String> appliedScopes;
  /**
   * Separate from trigger, and also defaults to an empty SubscriptionTrigger.
   */
  private SubscriptionTrigger publisherTrigger = new SubscriptionTrigger();
  /**
   * Boxed Boolean, so an absent value reads as null rather than false, and callers must handle
   * null.
   */
  private Boolean enforceGetHttpRequestMethodForHealthCheck;

  public String getSubscriptionId() {
    return this.subscriptionId;
  }

  public String getSubscriberId() {
    return this.subscriberId;
  }

  public String getPublisherId() {
    return this.publisherId;
  }

  public String getCreatedAt() {
    return this.createdAt;
  }

  public SubscriptionTrigger getTrigger() {
    return this.trigger;
  }

  public String getType() {
    return this.type;
  }

  public String getCallback() {
    return this.callback;
  }

  public String getPayloadType() {
    return this.payloadType;
  }

  public String getDeliveryType() {
    return this.deliveryType;
  }

  public Set<String> getAdditionalPublisherIds() {
    return this.additionalPublisherIds;
  }

  public List<String> getAppliedScopes() {
    return this.appliedScopes;
  }

  public SubscriptionTrigger getPublisherTrigger() {
    return this.publisherTrigger;
  }

  public Boolean getEnforceGetHttpRequestMethodForHealthCheck() {
    return this.enforceGetHttpRequestMethodForHealthCheck;
  }

  public void setSubscriptionId(final String subscriptionId) {
    this.subscriptionId = subscriptionId;
  }

  public void setSubscriberId(final String subscriberId) {
    this.subscriberId = subscriberId;
  }

  public void setPublisherId(final String publisherId) {
    this.publisherId = publisherId;
  }

  public void setCreatedAt(final String createdAt) {
    this.createdAt = createdAt;
  }

  /**
   * Accepts null, which overrides the non-null default.
   */
  public void setTrigger(final SubscriptionTrigger trigger) {
    this.trigger = trigger;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public void setCallback(final String callback) {
    this.callback = callback;
  }

  public void setPayloadType(final String payloadType) {
    this.payloadType = payloadType;
  }

  public void setDeliveryType(final String deliveryType) {
    this.deliveryType = deliveryType;
  }

  public void setAdditionalPublisherIds(final Set<String> additionalPublisherIds) {
    this.additionalPublisherIds = additionalPublisherIds;
  }

  public void setAppliedScopes(final List<String> appliedScopes) {
    this.appliedScopes = appliedScopes;
  }

  public void setPublisherTrigger(final SubscriptionTrigger publisherTrigger) {
    this.publisherTrigger = publisherTrigger;
  }

  public void setEnforceGetHttpRequestMethodForHealthCheck(
      final Boolean enforceGetHttpRequestMethodForHealthCheck) {
    this.enforceGetHttpRequestMethodForHealthCheck = enforceGetHttpRequestMethodForHealthCheck;
  }
}
