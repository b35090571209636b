/*
 * Holds optional request limits per second, minute and hour, plus fault-tolerance and
 * client-header switches. `isValid` checks that the configured limits shrink from hour down to
 * second, and `@JsonIgnore` keeps it out of the JSON form.
 */
package de.meldalio.ei.gateway.api.resource.route.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class RateLimit {
    private Integer second;
    private Integer minute;
    private Integer hour;

    /**
     * Both flags have non-null defaults, so an unconfigured limit is fault tolerant and does not
     * hide client headers.
     */
    private Boolean faultTolerant = true;
    private Boolean hideClientHeaders = false;

    @JsonIgnore
    public boolean isValid() {
        // Orders limits from largest window to smallest so each neighbour must be strictly smaller
        // than the one before.
        Integer[] limits = {hour, minute, second};

        boolean atLeastOneLimit = false;

        // Example: hour=1000, minute=100, second=10 passes. minute=10, second=10 fails at i=1. All
        // null returns false. Only neighbouring non-null pairs are compared, so with minute null,
        // hour and second are never compared with each other.
        for (int i = 0; i < limits.length; i++) {
            // The `i + 1` bound keeps the last element from indexing past the array; it still
            // reaches the else branch to count as a set limit.
            if ((i + 1 < limits.length)
                    && limits[i] != null && limits[i + 1] != null && limits[i] <= limits[i + 1]) {
                return false;
            } else {
                if (limits[i] != null) {
                    atLeastOneLimit = true;
                }
            }
        }
        return atLeastOneLimit;
    }

    public void setSecond(final Integer second) { this.second = second; }

    public void setMinute(final Integer minute) { this.minute = minute; }

    public void setHour(final Integer hour) { this.hour = hour; }

    public void setFaultTolerant(final Boolean faultTolerant) { this.faultTolerant = faultTolerant; }

    public void setHideClientHeaders(final Boolean hideClientHeaders) {
        this.hideClientHeaders = hideClientHeaders;
    }

    public Integer getSecond() { return second; }

    public Integer getMinute() { return minute; }

    public Integer getHour() { return hour; }

    public Boolean getFaultTolerant() { return faultTolerant; }

    public Boolean getHideClientHeaders() { return hideClientHeaders; }
}
