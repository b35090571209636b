/*
 * One listener entry: consumer and provider names, an API base path, an event type, and separate
 * filters for requests, responses and events. No field has a default, so any of them may be null
 * until set.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

public class Listener {

    private String consumer;
    private String provider;
    private String apiBasePath;
    private String eventType;

    /**
     * The three filters are independent ListenerFilter objects; setting one leaves the others
     * unchanged.
     */
    private ListenerFilter requestFilter;
    private ListenerFilter responseFilter;
    private ListenerFilter eventFilter;

    public String getConsumer() {
        return consumer;
    }

    public String getProvider() {
        return provider;
    }

    public String getApiBasePath() {
        return apiBasePath;
    }

    public String getEventType() {
        return eventType;
    }

    /**
     * Returns the stored filter object itself, not a copy, so edits to its trigger map or payload
     * list show up in this listener.
     */
    public ListenerFilter getRequestFilter() {
        return requestFilter;
    }

    public ListenerFilter getResponseFilter() {
        return responseFilter;
    }

    public ListenerFilter getEventFilter() {
        return eventFilter;
    }

    public void setConsumer(final String consumer) {
        this.consumer = consumer;
    }

    public void setProvider(final String provider) {
        this.provider = provider;
    }

    public void setApiBasePath(final String apiBasePath) {
        this.apiBasePath = apiBasePath;
    }

    public void setEventType(final String eventType) {
        this.eventType = eventType;
    }

    public void setRequestFilter(final ListenerFilter requestFilter) {
        this.requestFilter = requestFilter;
    }

    public void setResponseFilter(final ListenerFilter responseFilter) {
        this.responseFilter = responseFilter;
    }

    public void setEventFilter(final ListenerFilter eventFilter) {
        this.eventFilter = eventFilter;
    }
}
