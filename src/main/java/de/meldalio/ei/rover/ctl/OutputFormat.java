/*
 * Output formats for the --format option of the get-info command.
 */
package de.meldalio.ei.rover.ctl;

public enum OutputFormat {
  YAML,
  JSON,
  SECRET
}
