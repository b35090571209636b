/*
 * Circuit breaker settings carried in a GatewaySpec, with each field prefilled with a default that
 * a setter can replace.
 */
package de.meldalio.ei.gateway.api.resource.gateway.model;

import java.util.ArrayList;
import java.util.List;

public class CircuitBreaker {

    /**
     * Defaults to every listed 2xx and 3xx code. The list is wrapped in an ArrayList, so the list
     * returned by the getter can be edited in place, and that edit changes this configuration
     * directly.
     */
    private List<Integer> healthyHttpStatuses = new ArrayList<>(
            List.of(200, 201, 202, 203, 204, 205, 206, 207, 208, 226, 300, 301, 302, 303, 304, 305, 306, 307, 308));
    /**
     * Default counts are 30 successes on the healthy side and 10 for each of the three unhealthy
     * counters below.
     */
    private Integer healthySuccesses = 30;
    /**
     * Defaults to 429, 499, 500 and 503, also held in a mutable ArrayList.
     */
    private List<Integer> unhealthyHttpStatuses = new ArrayList<>(List.of(429, 499, 500, 503));
    private Integer unhealthyHttpFailures = 10;
    private Integer unhealthyTcpFailures = 10;
    private Integer unhealthyTimeouts = 10;

    /**
     * Setters store the given object as is, including null, and replace the default. A list passed
     * in by the caller stays shared with this object.
     */
    public void setHealthyHttpStatuses(final List<Integer> inHealthyHttpStatuses) {
        this.healthyHttpStatuses = inHealthyHttpStatuses;
    }

    public void setHealthySuccesses(final Integer inHealthySuccesses) {
        this.healthySuccesses = inHealthySuccesses;
    }

    public void setUnhealthyHttpStatuses(final List<Integer> inUnhealthyHttpStatuses) {
        this.unhealthyHttpStatuses = inUnhealthyHttpStatuses;
    }

    public void setUnhealthyHttpFailures(final Integer inUnhealthyHttpFailures) {
        this.unhealthyHttpFailures = inUnhealthyHttpFailures;
    }

    public void setUnhealthyTcpFailures(final Integer inUnhealthyTcpFailures) {
        this.unhealthyTcpFailures = inUnhealthyTcpFailures;
    }

    public void setUnhealthyTimeouts(final Integer inUnhealthyTimeouts) {
        this.unhealthyTimeouts = inUnhealthyTimeouts;
    }

    public List<Integer> getHealthyHttpStatuses() {
        return healthyHttpStatuses;
    }

    public Integer getHealthySuccesses() {
        return healthySuccesses;
    }

    public List<Integer> getUnhealthyHttpStatuses() {
        return unhealthyHttpStatuses;
    }

    public Integer getUnhealthyHttpFailures() {
        return unhealthyHttpFailures;
    }

    public Integer getUnhealthyTcpFailures() {
        return unhealthyTcpFailures;
    }

    public Integer getUnhealthyTimeouts() {
        return unhealthyTimeouts;
    }

}
