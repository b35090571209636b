/*
 * Filter settings of a listener: a trigger map from string keys to string values, and a payload
 * list of strings. Both stay null until set.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import java.util.List;
import java.util.Map;

public class ListenerFilter {

    private Map<String, String> trigger;
    private List<String> payload;

    public Map<String, String> getTrigger() {
        return trigger;
    }

    public List<String> getPayload() {
        return payload;
    }

    public void setTrigger(final Map<String, String> trigger) {
        this.trigger = trigger;
    }

    public void setPayload(final List<String> payload) {
        this.payload = payload;
    }
}
