/*
 * Categories an environment can be assigned through its spec.
 */
package de.meldalio.ei.environment.api.resource.environment.model;

public enum EnvironmentKind {
  PLAYGROUND, TRAINING, DEMO, TEST, PRODUCTION
}
