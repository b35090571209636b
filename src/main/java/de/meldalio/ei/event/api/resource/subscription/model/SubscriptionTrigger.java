/*
 * Holds the filter settings of a subscription trigger, which SubscriptionBody uses for both
 * trigger and publisherTrigger. Jackson ignores unknown properties on read, and every field starts
 * null.
 */
package de.meldalio.ei.event.api.resource.subscription.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Map;

/** Minimal definition of a SubscriptionTrigger and its properties needed for SSE Dataplane. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionTrigger {

  /**
   * A List, so the given order and any duplicates are kept.
   */
  private List<String> responseFilter;
  /**
   * Flat string-to-string pairs, unlike advancedSelectionFilter, whose Object values let Jackson
   * keep nested maps, lists or numbers as read.
   */
  private Map<String, String> selectionFilter;
  private Map<String, Object> advancedSelectionFilter;

  public List<String> getResponseFilter() {
    return this.responseFilter;
  }

  public Map<String, String> getSelectionFilter() {
    return this.selectionFilter;
  }

  public Map<String, Object> getAdvancedSelectionFilter() {
    return this.advancedSelectionFilter;
  }

  public void setResponseFilter(final List<String> responseFilter) {
    this.responseFilter = responseFilter;
  }

  public void setSelectionFilter(final Map<String, String> selectionFilter) {
    this.selectionFilter = selectionFilter;
  }

  public void setAdvancedSelectionFilter(final Map<String, Object> advancedSelectionFilter) {
    this.advancedSelectionFilter = advancedSelectionFilter;
  }
}
