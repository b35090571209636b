/*
 * Turns a feature's configured hubs, teams and zones into label sets and activates the feature
 * with them. activate first registers the feature class, then builds one label map per hub, or per
 * hub and team when a hub lists teams, and multiplies those by each zone; with no hubs it builds
 * one map per zone. Hubs and zones come in through setters, and the Jackson annotation selects
 * default bean deserialization for this type and its nested Hub.
 */
package de.meldalio.ei.organization.api.resource.feature;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.environment.api.foundation.EnvironmentResourceLabels;
import de.meldalio.ei.foundation.resource.feature.ResourceFeature;
import de.meldalio.ei.foundation.utilities.feature.Feature;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonDeserialize(using = JsonDeserializer.None.class)
public abstract class OrganizationFeature extends Feature {

    private List<Hub> hubs = new ArrayList<>();
    private List<String> zones = new ArrayList<>();

    /**
     * Registration happens before the label sets are built; with both lists empty, an empty list
     * goes to withLabels before activateFeature.
     */
    protected void activate(ResourceFeature f) {

        FeatureManager.registerFeature(f.getClass());

        // The three keys are resolved through EnvironmentResourceLabels.getFullName, not used as
        // short names.
        String ZONE = new EnvironmentResourceLabels().getFullName("zone");
        String HUB = new EnvironmentResourceLabels().getFullName("hub");
        String TEAM = new EnvironmentResourceLabels().getFullName("team");
        List<Map<String, String>> labelSets = new ArrayList<>();
        if (!hubs.isEmpty()) {
            for (Hub h : hubs) {
                // Example: hubs a with teams x, y and b with none give {hub=a, team=x}, {hub=a,
                // team=y}, {hub=b}; a hub's teams must not be null.
                if (h.getTeams().isEmpty()) {
                    Map<String, String> ls = new HashMap<>();
                    ls.put(HUB, h.getHub());
                    labelSets.add(ls);
                } else {
                    for (String t : h.getTeams()) {
                        Map<String, String> ls = new HashMap<>();
                        ls.put(HUB, h.getHub());
                        ls.put(TEAM, t);
                        labelSets.add(ls);
                    }
                }
            }

            // Crosses the maps with the zones, zone by zone: 3 maps and 2 zones give 6.
            if (!zones.isEmpty()) {
                List<Map<String, String>> _labelSets = new ArrayList<>();
                for (String z : zones) {
                    for (Map<String, String> ls : labelSets) {
                        // Each zone gets a copy, since putting ZONE into the shared map would
                        // leave every entry holding the last zone.
                        Map<String, String> _ls = new HashMap<>(ls);
                        _ls.put(ZONE, z);
                        _labelSets.add(_ls);
                    }
                }
                labelSets = _labelSets;
            }

        } else if (!zones.isEmpty()) {
            for (String z : zones) {
                Map<String, String> ls = new HashMap<>();
                ls.put(ZONE, z);
                labelSets.add(ls);
            }

        }

        f.withLabels(labelSets);
        FeatureManager.activateFeature(f);

    }

    /**
     * hubs and zones are used without null checks in activate, so neither setter may be given
     * null.
     */
    public void setHubs(final List<Hub> hubs) {
        this.hubs = hubs;
    }

    public void setZones(final List<String> zones) {
        this.zones = zones;
    }

    public List<Hub> getHubs() {
        return hubs;
    }

    public List<String> getZones() {
        return zones;
    }

    /**
     * One hub entry of the feature configuration; an empty teams list yields a label set for the
     * hub alone.
     */
    @JsonDeserialize(using = JsonDeserializer.None.class)
    public static class Hub {
        String hub;
        List<String> teams = new ArrayList<>();

        public void setHub(final String hub) {
            this.hub = hub;
        }

        public void setTeams(final List<String> teams) {
            this.teams = teams;
        }

        public String getHub() {
            return hub;
        }

        public List<String> getTeams() {
            return teams;
        }

    }
}
