/*
 * Rate limit for an exposure, counted per second, minute and hour, with fault-tolerant and
 * hide-client-headers switches; it converts to the stargate foundation RateLimit.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class RateLimit {

    /**
     * Package-private fields; a null limit stays null and is copied as null by
     * toStargateRateLimit.
     */
    Integer second;
    Integer minute;
    Integer hour;
    /**
     * These defaults of true and false apply under both constructors, since the three-argument one
     * sets only the limits.
     */
    Boolean faultTolerant = true;
    Boolean hideClientHeaders = false;

    public RateLimit() {
    }

    /**
     * Example: new RateLimit(10, 100, null) sets 10 per second, 100 per minute and no hourly
     * value, with faultTolerant true and hideClientHeaders false.
     */
    public RateLimit(Integer s, Integer m, Integer h) {
        this.second = s;
        this.minute = m;
        this.hour = h;
    }

    @JsonIgnore
    public de.meldalio.ei.stargate.api.foundation.RateLimit toStargateRateLimit() {
        // Builds a new stargate object and copies all five values, so later setter calls on this
        // one do not reach it.
        de.meldalio.ei.stargate.api.foundation.RateLimit _rl = new de.meldalio.ei.stargate.api.foundation.RateLimit();
        _rl.setSecond(this.second);
        _rl.setMinute(this.minute);
        _rl.setHour(this.hour);
        _rl.setFaultTolerant(this.faultTolerant);
        _rl.setHideClientHeaders(this.hideClientHeaders);
        return _rl;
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
