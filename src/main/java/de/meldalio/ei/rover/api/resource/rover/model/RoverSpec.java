/*
 * Specification part of a Rover resource. It holds string settings for zone, environment, team,
 * hub and icto, a secret, an optional Authentication, and lists of Exposure, Subscription,
 * Authorization and Listener entries. The lists start empty, so a spec from the no-argument
 * constructor can be iterated without null checks. Each setter stores whatever list it is given,
 * null included, and each getter hands back the stored list itself rather than a copy.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;

import java.util.ArrayList;
import java.util.List;

public class RoverSpec extends ResourceSpecImpl {

    private String zone;
    private String environment;
    private String team;
    private String hub;
    private String icto;
    private String secret;
    /**
     * Null unless set; unlike the lists it has no default.
     */
    private Authentication authentication;
    /**
     * Each Exposure can describe an API, event, metrics tenant or file type, as its is* checks
     * show.
     */
    private List<Exposure> exposures = new ArrayList<>();
    private List<Subscription> subscriptions = new ArrayList<>();
    /**
     * Singular name, but it holds a list of Authorization entries.
     */
    private List<Authorization> authorization = new ArrayList<>();
    private List<Listener> listeners = new ArrayList<>();

    public RoverSpec() {
    }

    public void setZone(final String zone) {
        this.zone = zone;
    }

    public void setEnvironment(final String environment) {
        this.environment = environment;
    }

    public void setTeam(final String team) {
        this.team = team;
    }

    public void setHub(final String hub) {
        this.hub = hub;
    }

    public void setIcto(final String icto) {
        this.icto = icto;
    }

    public void setSecret(final String secret) {
        this.secret = secret;
    }

    public void setAuthentication(final Authentication authentication) {
        this.authentication = authentication;
    }

    /**
     * Replaces the list object, so a list fetched earlier through getExposures is no longer the
     * one this spec holds.
     */
    public void setExposures(final List<Exposure> exposures) {
        this.exposures = exposures;
    }

    public void setSubscriptions(final List<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setAuthorization(final List<Authorization> authorization) {
        this.authorization = authorization;
    }

    public void setListeners(final List<Listener> listeners) {
        this.listeners = listeners;
    }

    public String getZone() {
        return zone;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getTeam() {
        return team;
    }

    public String getHub() {
        return hub;
    }

    public String getIcto() {
        return icto;
    }

    public String getSecret() {
        return secret;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this spec.
     */
    public List<Exposure> getExposures() {
        return exposures;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public List<Authorization> getAuthorization() {
        return authorization;
    }

    public List<Listener> getListeners() {
        return listeners;
    }
}
