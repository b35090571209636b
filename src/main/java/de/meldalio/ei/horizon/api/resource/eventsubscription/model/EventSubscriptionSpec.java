/*
 * Holds the desired state of an event subscription. EventSubscription reads its event type for
 * labels and paths, its delivery type to choose the base path, and its callback for the callback
 * URL.
 */
package de.meldalio.ei.horizon.api.resource.eventsubscription.model;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.PayloadType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.Trigger;
import de.meldalio.ei.horizon.api.foundation.ZoneResourceSpec;

import java.util.List;

public class EventSubscriptionSpec extends ZoneResourceSpec {
    /**
     * getApplication(store) returns this reference's name directly, so it must be set before that
     * call.
     */
    private ApplicationRef application;
    /**
     * Raw event type name, passed through EventType.buildName for labels and to
     * EventType.getServerSendEventPath for the server-sent URL.
     */
    private String eventType;
    /**
     * getCallbackUrl appends this value, URL-encoded, as its url query parameter.
     */
    private String callback;
    /**
     * Only the value callback selects the callback path in getBasePath; any other value, or null,
     * selects server-sent events.
     */
    private DeliveryType deliveryType;
    private PayloadType payloadType;
    private Trigger trigger;
    /**
     * Plain scope names, unlike the Scope objects on the exposure spec.
     */
    private List<String> scopes;
    /**
     * A Boolean, so it can be left unset (null) as distinct from false.
     */
    private Boolean enforceGetHttpRequestMethodForHealthCheck;
    // @formatter:off
    public void setApplication(final ApplicationRef application) {this.application = application;}
    public void setEventType(final String eventType) {this.eventType = eventType;}
    public void setCallback(final String callback) {this.callback = callback;}
    public void setDeliveryType(final DeliveryType deliveryType) {this.deliveryType = deliveryType;}
    public void setPayloadType(final PayloadType payloadType) {this.payloadType = payloadType;}
    public void setTrigger(final Trigger trigger) {this.trigger = trigger;}
    public void setScopes(final List<String> scopes) {this.scopes = scopes;}
    public void setEnforceGetHttpRequestMethodForHealthCheck(final Boolean enforceGetHttpRequestMethodForHealthCheck) {this.enforceGetHttpRequestMethodForHealthCheck = enforceGetHttpRequestMethodForHealthCheck;}

    public ApplicationRef getApplication() {return this.application;}
    public String getEventType() {return this.eventType;}
    public String getCallback() {return this.callback;}
    public DeliveryType getDeliveryType() {return this.deliveryType;}
    public PayloadType getPayloadType() {return this.payloadType;}
    public Trigger getTrigger() {return this.trigger;}
    public List<String> getScopes() {return this.scopes;}
    public Boolean getEnforceGetHttpRequestMethodForHealthCheck() {return this.enforceGetHttpRequestMethodForHealthCheck;}
    // @formatter:on
}
