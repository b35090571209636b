/*
 * Plain Lombok data holder for one change: its type, component, affected zones, versions, risk and
 * result.
 */
package de.meldalio.ei.environment.api.resource.activity.model;

import java.util.List;

@lombok.Getter
@lombok.Setter
public class Action {

  private ActionType type;

  private String component;

  private List<String> zones;

  private String label;
  private String description;
  private String oldVersion;
  private String newVersion;

  private Risk risk;
  private String result;
}
