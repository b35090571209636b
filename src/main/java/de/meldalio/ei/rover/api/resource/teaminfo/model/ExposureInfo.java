package de.meldalio.ei.rover.api.resource.teaminfo.model;

import de.meldalio.ei.rover.api.resource.rover.model.Exposure;

/**
 * Exposure enriched with kind, name, status, message and remedy, like SubscriptionInfo.
 */
public class ExposureInfo extends Exposure {

  /** Exposure kind */
  String kind;

  /** Exposure name */
  String name;

  /** Exposure status */
  String status;

  /** Status message */
  String message;

  /** Problem remedy message */
  String remedy;

  // ---  Setters/getters  ----------------------------------------------------

  public void setKind(final String kind) {
    this.kind = kind;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setStatus(final String status) {
    this.status = status;
  }

  public void setMessage(final String message) {
    this.message = message;
  }

  public void setRemedy(final String remedy) {
    this.remedy = remedy;
  }

  public String getKind() {
    return kind;
  }

  public String getName() {
    return name;
  }

  public String getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public String getRemedy() {
    return remedy;
  }
}
