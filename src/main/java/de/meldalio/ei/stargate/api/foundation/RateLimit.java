/*
 * Carries request limits per second, minute and hour, plus two flags, as a mutable bean.
 */
package de.meldalio.ei.stargate.api.foundation;

public class RateLimit {

  /**
   * The limits are boxed, so null means a window has no limit; the no-argument constructor leaves
   * all three null.
   */
  Integer second;
  Integer minute;
  Integer hour;
  /**
   * The flags default to fault tolerant on and client headers shown, unless overwritten by the
   * setters.
   */
  Boolean faultTolerant = true;
  Boolean hideClientHeaders = false;

  public RateLimit() {

  }

  /**
   * Arguments map in order to second, minute and hour; null may be passed for any of them.
   */
  public RateLimit(Integer s, Integer m, Integer h) {

    this.second = s;
    this.minute = m;
    this.hour = h;
  }

  public void setSecond(final Integer second) {
    this.second = second;
  }

  public void setMinute(final Integer minute) {
    this.minute = minute;
  }

  public void setHour(final Integer hour) {
    this.hour = hour;
  }

  public void setFaultTolerant(final Boolean faultTolerant) {
    this.faultTolerant = faultTolerant;
  }

  public void setHideClientHeaders(final Boolean hideClientHeaders) {
    this.hideClientHeaders = hideClientHeaders;
  }

  public Integer getSecond() {
    return second;
  }

  public Integer getMinute() {
    return minute;
  }

  public Integer getHour() {
    return hour;
  }

  public Boolean getFaultTolerant() {
    return faultTolerant;
  }

  public Boolean getHideClientHeaders() {
    return hideClientHeaders;
  }
}
