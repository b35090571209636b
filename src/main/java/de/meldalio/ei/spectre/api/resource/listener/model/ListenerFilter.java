/*
 * Bean for a listener filter: trigger, a string-to-string map, and payload, a list of strings.
 * Both stay null until they are set.
 */
package de.meldalio.ei.spectre.api.resource.listener.model;

import java.util.List;
import java.util.Map;

public class ListenerFilter {
  private Map<String, String> trigger;
  private List<String> payload;
  
  public Map<String, String> getTrigger() {
    return trigger;
  }
  
  public List<String> getPayload() {
    return payload;
  }
  
  public void setTrigger(final Map<String, String> trigger) {
    this.trigger = trigger;
  }
  
  public void setPayload(final List<String> payload) {
    this.payload = payload;
  }
}
