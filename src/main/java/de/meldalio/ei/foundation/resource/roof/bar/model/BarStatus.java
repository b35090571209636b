/*
 * Status of a Bar that adds a list of log lines to the common status fields. The list starts
 * empty, getLogs returns the same list object that callers can add to, and setLogs replaces it.
 */
package de.meldalio.ei.foundation.resource.roof.bar.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import java.util.ArrayList;
import java.util.List;

@JsonDeserialize(using = JsonDeserializer.None.class)
public class BarStatus extends ResourceStatusImpl {
  public void setLogs(final List<String> logs) {
    this.logs = logs;
  }

  private List<String> logs = new ArrayList<>();

  public List<String> getLogs() {
    return this.logs;
  }
}
