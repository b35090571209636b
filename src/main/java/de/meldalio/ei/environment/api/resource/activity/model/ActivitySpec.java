package de.meldalio.ei.environment.api.resource.activity.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.Date;

/**
 * Spec of an Activity: what is planned, when, and which outages it brings.
 */
@lombok.Getter
@lombok.Setter
public class ActivitySpec extends ResourceSpecImpl {

  private String label;
  private String description;
  private String result;

  private boolean active;
  private boolean controlplaneOutage;
  private boolean dataplaneOutage;

  private Date plannedBegin;
  private Date plannedEnd;
}
