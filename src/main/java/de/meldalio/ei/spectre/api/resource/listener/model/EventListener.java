/*
 * Plain bean for the event side of a listener: an event type, which Listener maps to an event-type
 * label and resource, plus one filter.
 */
package de.meldalio.ei.spectre.api.resource.listener.model;

public class EventListener {
  private String eventType;
  private ListenerFilter filter;
  
  public String getEventType() {
    return eventType;
  }
  
  public ListenerFilter getFilter() {
    return filter;
  }
  
  public void setEventType(final String eventType) {
    this.eventType = eventType;
  }
  
  public void setFilter(final ListenerFilter filter) {
    this.filter = filter;
  }
}
