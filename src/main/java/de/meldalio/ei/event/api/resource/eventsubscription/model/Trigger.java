/*
 * Holds the three filters of a trigger: a list, a flat string map, and a map whose Object values
 * may hold nested structures.
 */
package de.meldalio.ei.event.api.resource.eventsubscription.model;

import java.util.List;
import java.util.Map;

public class Trigger {

  private List<String> responseFilter;
  private Map<String, String> selectionFilter;
  private Map<String, Object> advancedSelectionFilter;


  /**
   * Each setter keeps the caller's collection as it is, without copying.
   */
  public void setResponseFilter(final List<String> responseFilter) {
    this.responseFilter = responseFilter;
  }

  public void setSelectionFilter(final Map<String, String> selectionFilter) {
    this.selectionFilter = selectionFilter;
  }

  public void setAdvancedSelectionFilter(final Map<String, Object> advancedSelectionFilter) {
    this.advancedSelectionFilter = advancedSelectionFilter;
  }


  public List<String> getResponseFilter() {
    return this.responseFilter;
  }

  public Map<String, String> getSelectionFilter() {
    return this.selectionFilter;
  }

  public Map<String, Object> getAdvancedSelectionFilter() {
    return this.advancedSelectionFilter;
  }
}
