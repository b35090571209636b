/*
 * Kinds of change an Action records in its type field.
 */
package de.meldalio.ei.environment.api.resource.activity.model;

public enum ActionType {
  UPDATE, UPGRADE, RETIRE
}
