/*
 * Rate limit settings held as nullable counts per second, minute and hour, plus max caps and two
 * flags.
 */
package de.meldalio.ei.environment.api.resource.environment.model;

@lombok.Setter
@lombok.Getter
public class RateLimit {

  private Integer second;
  private Integer minute;
  private Integer hour;
  private Integer maxSecond;
  private Integer maxMinute;
  private Integer maxHour;
  private Boolean faultTolerant = true; // default: true
  private Boolean hideClientHeaders = false; // default: false

  public RateLimit() {

  }

  /**
   * Sets only the three per-period limits; the max values stay null.
   */
  public RateLimit(Integer s, Integer m, Integer h) {
    second = s;
    minute = m;
    hour = h;
  }

}
