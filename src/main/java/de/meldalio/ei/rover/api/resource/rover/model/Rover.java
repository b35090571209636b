/*
 * Models a Kubernetes custom resource (group tcp.ei.meldalio.de, v1) that holds a zone, exposures,
 * subscriptions and listeners, and checks it for consistency before anything is built from it.
 * validate is the entry point: it walks every exposure, then every listener, then every
 * subscription, and hands each to the private and public check helpers, which report problems
 * through setInvalid with a title and a hint. Status fields record references to the resources
 * created for this Rover, and the getter methods use them, or search the ResourceStore by
 * namespace and source, to load those resources. Static getRovers helpers find Rovers by hub or
 * team, and concernApi/concernEvent tell whether a base path or event type appears in the spec.
 */
package de.meldalio.ei.rover.api.resource.rover.model;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.cloudwalker.api.resource.fileexposure.model.FileExposure;
import de.meldalio.ei.cloudwalker.api.resource.filesubscription.model.FileSubscription;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.event.api.resource.eventsubscription.model.DeliveryType;
import de.meldalio.ei.event.api.resource.eventsubscription.model.PayloadType;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.gateway.api.util.RateLimitUtil;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.EventExposure;
import de.meldalio.ei.horizon.api.resource.eventsubscription.model.EventSubscription;
import de.meldalio.ei.organization.api.foundation.OrganizationResourceLabels;
import de.meldalio.ei.organization.api.resource.hub.model.Hub;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.util.TeamNamespace;
import de.meldalio.ei.raccoon.api.resource.metricsexposure.model.MetricsExposure;
import de.meldalio.ei.raccoon.api.resource.metricssubscription.model.MetricsSubscription;
import de.meldalio.ei.rover.api.foundation.RoverLegacyResource;
import de.meldalio.ei.stargate.api.resource.api.model.Api;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposure;
import de.meldalio.ei.stargate.api.resource.apisubscription.model.ApiSubscription;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static de.meldalio.ei.foundation.utilities.StringUtil.isEmpty;
import static de.meldalio.ei.foundation.utilities.StringUtil.isEquals;
import static de.meldalio.ei.foundation.utilities.StringUtil.isNotEmpty;
import static de.meldalio.ei.foundation.utilities.Util.enumValue;
import static de.meldalio.ei.foundation.utilities.Util.msg;
import static org.apache.commons.lang3.StringUtils.isBlank;

/**
 * user resource describing the rover.yaml
 */
@Group("tcp.ei.meldalio.de")
@Version("v1")
public class Rover extends RoverLegacyResource {

    /**
     * Shared logger passed to every setInvalid and setFailure call, so validation findings and
     * lookup failures go to the same place.
     */
    private static final Logger log = LoggerFactory.getLogger(Rover.class);


    /**
     * Starts as an empty RoverSpec, so validate and the concern/singular helpers can read it
     * before any spec is assigned; setSpec can still replace it with null.
     */
    private RoverSpec spec = new RoverSpec();
    /**
     * Stays null until setStatus is called; getHullItems, getApplication and
     * getListenerApplication each check for null before reading it.
     */
    private RoverStatus status;

    /**
     * Supplies a RoverStatus as the concrete status type whenever the base class needs to create a
     * status.
     */
    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new RoverStatus();
    }

    /**
     * Runs the base validation, then checks zone, exposures, listeners and subscriptions in that
     * order. Any exception thrown along the way is caught at the end and reported through
     * setFailure instead of leaving the method.
     */
    @Override
    public void validate(ResourceStore store) {
        try {
            // Base-class checks run first; the Rover-specific checks below still run afterwards
            // unless this call throws.
            super.validate(store);

            // A Rover without a zone is reported here, and the loops below still run; getZone
            // throws for the same case.
            if (isEmpty(spec.getZone()))
                setInvalid(log, "Invalid Rover", "Missing 'zone'");


            // One set per exposure kind, shared across the whole loop, so each duplicated key is
            // reported once rather than once per exposure that carries it.
            Set<String> duplicateApiExposures = new HashSet<>();
            Set<String> duplicateEventExposures = new HashSet<>();
            Set<String> duplicateMetricsExposures = new HashSet<>();
            Set<String> duplicateFileExposures = new HashSet<>();

            // The else-if chain sorts each exposure into exactly one kind: none or two kinds set
            // stops at the first matching branch and skips the kind-specific checks, yet the
            // rate-limit and security checks at the bottom of the loop run for every exposure.
            for (Exposure e : spec.getExposures()) {
                // An exposure counts as API, event, file or metrics depending on which of
                // basePath, eventType, fileType or metricsTenant it sets; having none of the four
                // fails here.
                if (!e.isApi() && !e.isEvent() && !e.isFile() && !e.isMetrics())
                    setInvalid(log, "Exposure must specify a 'basePath' or an 'eventType' or a 'fileType' or a 'metricsTenant", "Exposure specifies none of them");

                else if (e.isApi() && e.isEvent())
                    setInvalid(log, "Exposure must specify a 'basePath' or an 'eventType'", "Exposure specifies both");

                else if (e.isApi() && e.isFile())
                    setInvalid(log, "Exposure must specify a 'basePath' or a 'fileType'", "Exposure specifies both");

                else if (e.isApi() && e.isMetrics())
                    setInvalid(log, "Exposure must specify a 'basePath' or a 'metricsTenant'", "Exposure specifies both");

                else if (e.isEvent() && e.isFile())
                    setInvalid(log, "Exposure must specify an 'eventType' or a 'fileType'", "Exposure specifies both");

                else if (e.isEvent() && e.isMetrics())
                    setInvalid(log, "Exposure must specify an 'eventType' or a 'metricsTenant'", "Exposure specifies both");

                else if (e.isFile() && e.isMetrics())
                    setInvalid(log, "Exposure must specify a 'fileType' or a 'metricsTenant'", "Exposure specifies both");

                else if (e.isApi()) {
                    // API exposure: the base path and the upstream URL are checked first, then the
                    // base path is checked for uniqueness across all exposures.
                    validateBasePath(e.getBasePath(), e);
                    validateBackendUrl("upstream", e.getUpstream(), e);
                    validateSingularApiExposure(duplicateApiExposures, e.getBasePath());

                    // The legacy oauth config is still validated with exposure rules (clientSecret
                    // needed whenever a clientId is given, tokenEndpoint checked as a URL), after
                    // a deprecation warning is logged.
                    if (e.getOauthConfig() != null) {
                        log.warn("This oauth-config setting is deprecated. Please migrate to the new Security section for oAuth2 configuration in your rover.yaml");
                        validateOauthConfig(e.getOauthConfig(), false);
                    }

                    // The newer security.oauth2 block is validated separately from the legacy
                    // config; validateSingularSecurityConfiguration later rejects the case where
                    // both are present.
                    if (e.getSecurity() != null && e.getSecurity().getOauth2() != null) {
                        validateOauth2SecurityForExposure(e.getSecurity().getOauth2());
                    }

                    // Basic auth on an exposure needs both username and password.
                    if (e.getSecurity() != null && e.getSecurity().checkIfBasicAuth()) {
                        validateBasicAuthSecurityForExposure(e.getSecurity().getBasicAuth(), store);
                    }

                    // Every trusted team entry must name both a hub and a team.
                    if (!e.getTrustedTeams().isEmpty()) {
                        e.getTrustedTeams().forEach(this::validateTrustedTeam);
                    }

                    // Only runs when supportApiKey is set at all. Example: supportApiKey true with
                    // commercial false fails on the first test; supportApiKey true or even false
                    // with commercial missing fails on the second. Only commercial true passes.
                    if (e.getSecurity() != null && e.getSecurity().getSupportApiKey() != null) {
                        if (e.getCommercial() != null && e.getSecurity().getSupportApiKey() && !e.getCommercial())
                            setInvalid(log, "ApiKey can only be supported for commercial Apis", "Please flag your Api as commercial");
                        if (e.getCommercial() == null)
                            setInvalid(log, "ApiKey can only be supported for commercial Apis", "Please flag your Api as commercial");

                    }

                } else if (e.isEvent() && e.getOauthConfig() != null)
                    setInvalid(log, "Unexpected oauth config", "Event-Exposure must not specify an oauth configuration");
                else if (e.isEvent() && e.getOauthConfig() == null) {
                    // Event exposures must have a valid event type that no other exposure uses,
                    // and their scopes are checked too.
                    validateEventType(e.getEventType(), e);
                    validateSingularEventExposure(duplicateEventExposures, e.getEventType());
                    // Scopes are checked only for event exposures; API exposures do not go through
                    // this helper.
                    validateEventTypeScopes(e.getScopes());

                } else if (e.isFile() && e.getOauthConfig() != null)
                    setInvalid(log, "Unexpected oauth config", "File-Exposure must not specify an oauth configuration");
                else if (e.isFile() && e.getOauthConfig() == null) {
                    // File exposures follow the same pattern: a valid file type, unique among
                    // exposures, with no oauth config allowed.
                    validateFileType(e.getFileType(), e);
                    validateSingularFileExposure(duplicateFileExposures, e.getFileType());
                } else if (e.isMetrics() && e.getOauthConfig() != null)
                    setInvalid(log, "Unexpected oauth config", "Metrics-Exposure must not specify an oauth configuration");
                else if (e.isMetrics() && e.getOauthConfig() == null) {
                    // Metrics exposures are keyed by metricsTenant, which must be valid and unique
                    // among exposures.
                    validateMetricsTenant(e.getMetricsTenant(), e);
                    validateSingularMetricsExposure(duplicateMetricsExposures, e.getMetricsTenant());
                }

                // The rate limit and the single-security-scheme rule apply to every exposure,
                // whichever branch above was taken.
                validateRateLimit(e,store);
                validateSingularSecurityConfiguration(e);
            }

            // Listeners are optional; when present, each must name a consumer and a provider and
            // carry either an API base path or an event type.
            if (spec.getListeners() != null && !spec.getListeners().isEmpty()) {
                for (Listener l : spec.getListeners()) {
                    if (l.getConsumer().isEmpty() || l.getProvider().isEmpty())
                        setInvalid(log, "Listener definition must contain consumer and provider", "consumer or provider is missing, please check you Rover.yaml");
                    // Both null fails; having both set is not rejected here.
                    if (l.getApiBasePath() == null && l.getEventType() == null) {
                        setInvalid(log, "ApiBasePath or EventType is missing for Listener", "please define eventType or ApiBasepath for Listener in your Rover.yaml");
                    }
                }
            }

            // Separate duplicate sets for subscriptions, so an exposure and a subscription may use
            // the same key without conflict.
            Set<String> duplicateApiSubscriptions = new HashSet<>();
            Set<String> duplicateEventSubscriptions = new HashSet<>();
            Set<String> duplicateFileSubscriptions = new HashSet<>();
            Set<String> duplicateMetricsSubscriptions = new HashSet<>();

            // Subscriptions are sorted by the same four-way else-if chain as exposures; the
            // single-security check at the end runs for every subscription.
            for (Subscription s : spec.getSubscriptions()) {
                if (!s.isApi() && !s.isEvent() && !s.isFile() && !s.isMetrics())
                    setInvalid(log, "Subscription must specify a 'basePath' OR an 'eventType' OR a 'metricsExposure", "Your Subscription specifies none of them");

                else if (s.isApi() && s.isEvent())
                    setInvalid(log, "Subscription must specify a 'basePath' OR an 'eventType'", "Your Subscription specifies 'basePath' AND 'eventType'");

                else if (s.isApi() && s.isFile())
                    setInvalid(log, "Subscription must specify a 'basePath' OR a 'fileType'", "Your Subscription specifies 'basePath' AND 'fileType'");

                else if (s.isApi() && s.isMetrics())
                    setInvalid(log, "Subscription must specify a 'basePath' OR a 'metricsExposure'", "Your Subscription specifies 'basePath' AND 'metricsExposure'");

                else if (s.isEvent() && s.isFile())
                    setInvalid(log, "Subscription must specify an 'eventType' OR a 'fileType'", "Your Subscription specifies 'eventType' AND 'fileType'");

                else if (s.isEvent() && s.isMetrics())
                    setInvalid(log, "Subscription must specify an 'eventType' OR a 'metricsTenant'", "Your Subscription specifies 'eventType' AND 'metricsTenant'");

                else if (s.isFile() && s.isMetrics())
                    setInvalid(log, "Subscription must specify a 'fileType' OR a 'metricsTenant'", "Your Subscription specifies 'fileType' AND 'metricsTenant'");

                else if (s.isApi()) {
                    // API subscription: base path format, then uniqueness among subscriptions by
                    // path equality.
                    validateBasePath(s.getBasePath(), s);
                    validateSingularApiSubscription(duplicateApiSubscriptions, s.getBasePath());

                    // A legacy oauth config on a subscription needs a clientId and must not set a
                    // tokenEndpoint.
                    if (s.getOauthConfig() != null) {
                        log.warn("This oauth-config setting is deprecated. Please migrate to the new Security section for oAuth2 configuration in your rover.yaml");
                        validateOauthConfig(s.getOauthConfig(), true);
                    }
                    // The newer oauth2 block on a subscription needs clientId and clientSecret
                    // together or neither, and no tokenEndpoint.
                    if (s.getSecurity() != null && s.getSecurity().getOauth2() != null) {
                        validateSecurityForSubscription(s.getSecurity().getOauth2());
                    }

                    // Compares the requested scopes with those on the ApiSubscription already in
                    // the store; any scope not granted there is listed in the message. Example:
                    // existing ['read'], requested ['read','write'] gives ['write'].
                    List<String> newScopes = containsUnauthorizedScopeChanges(store, s);
                    if (!newScopes.isEmpty()) {
                        setInvalid(log,
                                "OAuth2 scopes cannot be updated for existing subscriptions. If you wish to change them, please unsubscribe and resubscribe again",
                                String.format("These OAuth scopes %s are not present in the existing subscription. Please remove them.", newScopes.stream().collect(Collectors.joining(", ", "'", "'"))));
                    }

                    // isBasicAuth is expected to mean that getSecurity() and its basic auth are
                    // present; this call reads both without a null check.
                    if (s.isBasicAuth()) {
                        validateSecurityForSubscription(s.getSecurity().getBasicAuth(), store);
                    }

                } else if (s.isEvent()) {
                    // dt and pt stay null when the value is missing or not a known enum constant,
                    // which switches off both callback checks below.
                    DeliveryType dt = null;
                    PayloadType pt = null;

                    validateEventType(s.getEventType(), s);
                    validateSingularEventSubscription(duplicateEventSubscriptions, s.getEventType());

                    // deliveryType must be present and must name a DeliveryType; the hint lists
                    // callback and server_sent_event.
                    if (isEmpty(s.getDeliveryType()))
                        setInvalid(log, "Missing 'deliveryType' in Subscription", msg("You must specify the deliveryType from one of this values: #1, #2", DeliveryType.callback, DeliveryType.server_sent_event));
                    else {
                        // enumValue returns null for text that is not a constant name, which is
                        // then reported as an invalid deliveryType.
                        dt = enumValue(DeliveryType.class, s.getDeliveryType());
                        if (dt == null)
                            setInvalid(log, "Invalid deliveryType '" + s.getDeliveryType() + "' in Subscription", msg("You must specify the deliveryType from one of this values: #1, #2", DeliveryType.callback, DeliveryType.server_sent_event));
                    }

                    if (isEmpty(s.getPayloadType()))
                        setInvalid(log, "Missing 'payloadType' in Subscription", msg("You must specify the payloadType from one of this values: #1, #2", PayloadType.data, PayloadType.dataref));
                    else {
                        pt = enumValue(PayloadType.class, s.getPayloadType());
                        if (pt == null)
                            setInvalid(log, "Invalid payloadType '" + s.getPayloadType() + "' in Subscription", msg("You must specify the payloadType from one of this values: #1, #2", PayloadType.data, PayloadType.dataref));
                    }

                    // Callback delivery needs a valid callback URL, while server-sent events must
                    // leave it empty; with an unrecognised delivery type neither rule is applied.
                    if (dt == DeliveryType.callback)
                        validateBackendUrl("callback", s.getCallback(), s);

                    if (dt == DeliveryType.server_sent_event && isNotEmpty(s.getCallback()))
                        setInvalid(log, "Unexpected 'callbackUrl' in Subscription", msg("For deliveryType #1 the callbackUrl must be omitted", DeliveryType.server_sent_event));

                    // The trigger is checked for every event subscription, with an empty string as
                    // the second argument.
                    validateTrigger(s.getTrigger(), "");
                } else if (s.isFile()) {
                    validateFileType(s.getFileType(), s);
                    validateSingularFileSubscription(duplicateFileSubscriptions, s.getFileType());
                } else if (s.isMetrics()) {
                    // Metrics subscriptions check the tenant, then the requested access against
                    // that tenant, then uniqueness among subscriptions.
                    validateMetricsTenant(s.getMetricsTenant(), s);
                    validateMetricsAccess(s.getMetricsTenant(), s.getAccess(), s);
                    validateSingularMetricsSubscription(duplicateMetricsSubscriptions, s.getMetricsTenant());
                }

                // Rejects subscriptions that combine more than one security scheme, for every
                // kind, including those that failed classification above.
                validateSingularSecurityConfiguration(s);
            }

        } catch (Exception x) {
            // Any runtime error during validation is recorded as a failure naming this Rover and
            // the store, instead of propagating to the caller.
            setFailure(log, x, "can't validate #1 by store #2", this, store);
        }
    }

    /**
     * Exposure overload: reports when security and legacy oauth config together configure more
     * than one scheme.
     */
    private void validateSingularSecurityConfiguration(Exposure exposure) {
        if (!validateSecurityConfiguration(exposure.getSecurity(), exposure.getOauthConfig())) {
            setInvalid(log, "Invalid security configuration for Exposure", msg("Multiple security configurations are not allowed"));
        }
    }

    /**
     * Subscription overload of the same rule, differing only in the message title.
     */
    private void validateSingularSecurityConfiguration(Subscription subscription) {
        if (!validateSecurityConfiguration(subscription.getSecurity(), subscription.getOauthConfig())) {
            setInvalid(log, "Invalid security configuration for Subscription", msg("Multiple security configurations are not allowed"));
        }
    }


    /**
     * Returns false as soon as a second scheme is found. Order: oauth2, then legacy oauthConfig,
     * then supportApiKey=true, then basicAuth. Example: oauth2 plus basicAuth gives false;
     * basicAuth alone gives true.
     */
    private boolean validateSecurityConfiguration(Security security, OauthConfig legacyOauthConfig) {
        boolean securityConfigured = false;

        // With no security block the result is always true, even if a legacy oauthConfig is set.
        if (security == null) {
            return true;
        }

        if (security.getOauth2() != null) {
            securityConfigured = true;
        }

        // Legacy oauthConfig together with security.oauth2 is a conflict.
        if (legacyOauthConfig != null) {
            if (securityConfigured) {
                return false;
            }
            securityConfigured = true;
        }

        // supportApiKey counts as a scheme only when it is true; false or null adds nothing.
        if (security.getSupportApiKey() != null && security.getSupportApiKey()) {
            if (securityConfigured) {
                return false;
            }
            securityConfigured = true;
        }

        // basicAuth is checked last and only fails if one of the schemes above was already
        // counted.
        if (security.getBasicAuth() != null && securityConfigured) {
            return false;
        }

        return true;
    }


    /**
     * Passes second, minute and hour to RateLimitUtil.isValid; the hint says they must increase
     * (second < minute < hour), nulls are allowed, and at least one must be set. The store
     * parameter is not used.
     */
    private void validateRateLimit(Exposure e, ResourceStore store) {
        var rateLimit = e.getRateLimit();
        if (rateLimit != null && !RateLimitUtil.isValid(rateLimit.getSecond(), rateLimit.getMinute(), rateLimit.getHour()))
            setInvalid(log, "RateLimit is not valid.",
                    msg("RateLimit has to be 'second < minute < hour' (null values allowed) and at least one of this values has to be set. Your RateLimit is: second:#1, minute:#2, hour:#3",
                            rateLimit.getSecond(), rateLimit.getMinute(), rateLimit.getHour()));

    }

    /**
     * Validates the legacy oauth config. forSubscription picks the rules: subscriptions need a
     * clientId and no tokenEndpoint, while exposures need a clientSecret whenever a clientId is
     * given and then have tokenEndpoint checked as a backend URL. Returns false after the first
     * finding.
     */
    private boolean validateOauthConfig(OauthConfig oc, boolean forSubscription) {
        // Subscription without clientId fails first, before the secret is looked at.
        if (isEmpty(oc.getClientId()) && forSubscription) {
            setInvalid(log, "Missing 'clientId'", msg("Specify valid clientId in #1", YamlUtil.toString(oc)));
            return false;
        } else if (!isEmpty(oc.getClientId()) && isEmpty(oc.getClientSecret()) && forSubscription == false) {
            setInvalid(log, "Missing 'clientSecret'", msg("Specify valid clientSecret in #1", YamlUtil.toString(oc)));
            return false;
        } else if (isEmpty(oc.getClientId()) && !isEmpty(oc.getClientSecret())) {
            setInvalid(log, "Missing 'clientId'", msg("Specify valid clientId in #1", YamlUtil.toString(oc)));
            return false;
        }

        // For exposures the result comes straight from validateBackendUrl, so an empty
        // tokenEndpoint is handled by that helper.
        if (forSubscription) {
            if (isEmpty(oc.getTokenEndpoint()))
                return true;
            setInvalid(log, "'tokenEndpoint' set for subscription oAuth", msg("Remove 'tokenEndpoint' in #1", YamlUtil.toString(oc)));
            return false;
        } else
            return validateBackendUrl("tokenEndpoint", oc.getTokenEndpoint(), oc);
    }

    /**
     * Subscription oauth2: clientId and clientSecret must be both set or both empty, and a
     * tokenEndpoint is never allowed. Both empty with no endpoint returns true.
     */
    private boolean validateSecurityForSubscription(Oauth2 oauth2) {
        if (!isEmpty(oauth2.getClientId()) && isEmpty(oauth2.getClientSecret())) {
            setInvalid(log, "Missing 'clientSecret'", msg("Specify valid clientSecret in #1", YamlUtil.toString(oauth2)));
            return false;
        } else if (isEmpty(oauth2.getClientId()) && !isEmpty(oauth2.getClientSecret())) {
            setInvalid(log, "Missing 'clientId'", msg("Specify valid clientId in #1", YamlUtil.toString(oauth2)));
            return false;
        }

        // Reached only when the id/secret pairing is consistent; any tokenEndpoint value then
        // makes it invalid.
        if (isEmpty(oauth2.getTokenEndpoint()))
            return true;
        setInvalid(log, "'tokenEndpoint' set for subscription oAuth", msg("Remove 'tokenEndpoint' in #1", YamlUtil.toString(oauth2)));

        return false;
    }

    /**
     * Requires both username and password; the store parameter is not used. Messages print the
     * config via hidePassword so the real password never appears in output.
     */
    private boolean validateSecurityForSubscription(BasicAuth basicAuth, ResourceStore store) {
        if (isEmpty(basicAuth.getUsername())) {
            setInvalid(log, "Missing 'username'", msg("Specify valid username in #1", YamlUtil.toString(hidePassword(basicAuth))));
            return false;
        }

        if (isEmpty(basicAuth.getPassword())) {
            setInvalid(log, "Missing 'password'", msg("Specify valid password in #1", YamlUtil.toString(hidePassword(basicAuth))));
            return false;
        }

        return true;
    }

    /**
     * Builds a fresh BasicAuth with the same username and a fixed placeholder password, leaving
     * the caller's object unchanged, for use in validation messages only.
     */
    private BasicAuth hidePassword(BasicAuth basicAuth) {
        BasicAuth hiddenBasicAuth = new BasicAuth();
        hiddenBasicAuth.setUsername(basicAuth.getUsername());
        hiddenBasicAuth.setPassword("__passwordHidden__");
        return hiddenBasicAuth;
    }

    /**
     * Exposure oauth2: id and secret must be both set or both empty. When both are set, a
     * tokenEndpoint is required and checked as a URL; when both are empty the method returns true
     * without looking at the endpoint.
     */
    private boolean validateOauth2SecurityForExposure(Oauth2 oauth2) {
        if (!isEmpty(oauth2.getClientId())) {
            if (isEmpty(oauth2.getClientSecret())) {
                setInvalid(log, "Missing 'clientSecret'", msg("Specify valid clientSecret in #1", YamlUtil.toString(oauth2)));
                return false;
            }
        } else if (!isEmpty(oauth2.getClientSecret())) {
            setInvalid(log, "Missing 'clientId'", msg("Specify valid clientId in #1", YamlUtil.toString(oauth2)));
            return false;
        }

        // Only a complete client pair requires a token endpoint.
        if (!isEmpty(oauth2.getClientId()) && !isEmpty(oauth2.getClientSecret())) {
            if (isEmpty(oauth2.getTokenEndpoint())) {
                setInvalid(log, "Missing 'tokenEndpoint'", msg("Specify valid tokenEndpoint in #1", YamlUtil.toString(oauth2)));
                return false;
            }
            return validateBackendUrl("tokenEndpoint", oauth2.getTokenEndpoint(), oauth2);
        }

        return true;
    }

    /**
     * Same username/password rules as the subscription variant, also printing the config through
     * hidePassword; the store parameter is unused.
     */
    private boolean validateBasicAuthSecurityForExposure(BasicAuth basicAuth, ResourceStore store) {
        if (isEmpty(basicAuth.getUsername())) {
            setInvalid(log, "Missing 'username'", msg("Specify valid username in #1", YamlUtil.toString(hidePassword(basicAuth))));
            return false;
        }

        if (isEmpty(basicAuth.getPassword())) {
            setInvalid(log, "Missing 'password'", msg("Specify valid password in #1", YamlUtil.toString(hidePassword(basicAuth))));
            return false;
        }

        return true;
    }

    /**
     * isBlank treats whitespace-only hub or team names as missing; both checks run, so one entry
     * can produce two findings.
     */
    public void validateTrustedTeam(TrustedTeam trustedTeam) {
        if (isBlank(trustedTeam.getHub())) {
            setInvalid(log, "Missing 'TrustedTeam.Hub'", msg("Specify valid  in #1", YamlUtil.toString(trustedTeam)));
        }

        if (isBlank(trustedTeam.getTeam())) {
            setInvalid(log, "Missing 'TrustedTeam.Team'", msg("Specify valid clientId in #1", YamlUtil.toString(trustedTeam)));
        }
    }
    /**
     * Counts all exposures whose base path equals basePath by Util.isPathEquals. Example: three
     * exposures on '/a' — the first call counts 3, reports once and records '/a'; the next two
     * calls return early. Keys with count 1 are never recorded and are simply recounted.
     */
    public void validateSingularApiExposure(Set<String> duplicates, String basePath) {
        if (duplicates.contains(basePath))
            return;
        long count = getSpec().getExposures().stream()
                .filter(e -> Util.isPathEquals(e.getBasePath(), basePath))
                .count();
        if (count > 1) {
            setInvalid(log,
                    "Multiple exposures for basePath '" + basePath + "'",
                    msg("Specify at most one exposure for the basePath #1", basePath));
            duplicates.add(basePath);
        }
    }

    /**
     * Same counting scheme over subscriptions, with path equality for base paths.
     */
    public void validateSingularApiSubscription(Set<String> duplicates, String basePath) {
        if (duplicates.contains(basePath))
            return;
        long count = getSpec().getSubscriptions().stream()
                .filter(e -> Util.isPathEquals(e.getBasePath(), basePath))
                .count();
        if (count > 1) {
            setInvalid(log,
                    "Multiple subscriptions for basePath '" + basePath + "'",
                    msg("Specify at most one subscription for the basePath #1", basePath));
            duplicates.add(basePath);
        }
    }

    /**
     * Event exposures are compared by isEquals on eventType rather than path equality; the first
     * duplicate reports and records the type.
     */
    public void validateSingularEventExposure(Set<String> duplicates, String eventType) {
        if (duplicates.contains(eventType))
            return;
        long count = getSpec().getExposures().stream()
                .filter(e -> isEquals(e.getEventType(), eventType))
                .count();
        if (count > 1) {
            setInvalid(log,
                    "Multiple exposures for eventType '" + eventType + "'",
                    msg("Specify at most one exposure for the eventType #1", eventType));
            duplicates.add(eventType);
        }
    }

    /**
     * Event subscriptions: duplicate event types found by isEquals, reported once per type via the
     * shared set.
     */
    public void validateSingularEventSubscription(Set<String> duplicates, String eventType) {
        if (duplicates.contains(eventType))
            return;
        long count = getSpec().getSubscriptions().stream()
                .filter(e -> isEquals(e.getEventType(), eventType))
                .count();
        if (count > 1) {
            setInvalid(log,
                    "Multiple subscriptions for eventType '" + eventType + "'",
                    msg("Specify at most one subscription for the eventType #1", eventType));
            duplicates.add(eventType);
        }
    }

    /**
     * File exposures: duplicate fileType values counted with isEquals and reported once each.
     */
    public void validateSingularFileExposure(Set<String> duplicates, String fileType) {
        if (duplicates.contains(fileType))
            return;
        long count = getSpec().getExposures().stream()
                .filter(e -> isEquals(e.getFileType(), fileType))
                .count();
        if (count > 1) {
            setInvalid(log,
                    "Multiple exposures for fileType '" + fileType + "'",
                    msg("Specify at most one exposure for the fileType #1", fileType));
            duplicates.add(fileType);
        }
    }

    /**
     * File subscriptions: same once-per-key duplicate report, over subscriptions.
     */
    public void validateSingularFileSubscription(Set<String> duplicates, String fileType) {
        if (duplicates.contains(fileType))
            return;
        long count = getSpec().getSubscriptions().stream()
                .filter(e -> isEquals(e.getFileType(), fileType))
                .count();
        if (count > 1) {
            setInvalid(log,
                    "Multiple subscriptions for fileType '" + fileType + "'",
                    msg("Specify at most one subscription for the fileType #1", fileType));
            duplicates.add(fileType);
        }
    }

    /**
     * Metrics exposures are keyed by metricsTenant and compared with isEquals.
     */
    public void validateSingularMetricsExposure(Set<String> duplicates, String metricsTenant) {
        if (duplicates.contains(metricsTenant))
            return;
        long count = getSpec().getExposures().stream()
                .filter(e -> isEquals(e.getMetricsTenant(), metricsTenant))
                .count();
        if (count > 1) {
            setInvalid(log,
                    "Multiple exposures for metricsTenant '" + metricsTenant + "'",
                    msg("Specify at most one exposure for the metricsTenant #1", metricsTenant));
            duplicates.add(metricsTenant);
        }
    }

    /**
     * Metrics subscriptions: duplicate tenants reported once each through the shared set.
     */
    public void validateSingularMetricsSubscription(Set<String> duplicates, String metricsTenant) {
        if (duplicates.contains(metricsTenant))
            return;
        long count = getSpec().getSubscriptions().stream()
                .filter(e -> isEquals(e.getMetricsTenant(), metricsTenant))
                .count();
        if (count > 1) {
            setInvalid(log,
                    "Multiple subscriptions for metricsTenant '" + metricsTenant + "'",
                    msg("Specify at most one subscription for the metricsTenant #1", metricsTenant));
            duplicates.add(metricsTenant);
        }
    }

    /**
     * Throws if the spec has no zone. With enforce true an unknown zone also throws; with enforce
     * false the result of Zone.get, possibly null, is returned as is.
     */
    public Zone getZone(ResourceStore store, boolean enforce) {
        if (isEmpty(spec.getZone()))
            throw Util.throwx("No zone specified");

        Zone z = Zone.get(store, spec.getZone(), enforce);
        if (z == null && enforce)
            throw Util.throwx("Invalid Zone #1", spec.getZone());

        return z;
    }

    /**
     * Shorthand that always enforces, so the result is never null: it either returns a zone or
     * throws.
     */
    public Zone getZone(ResourceStore store) {
        return getZone(store, true);
    }

    /**
     * Collects the resources this Rover points to through its status: application, listener
     * application, API and event exposures and subscriptions, and permission. Null entries are
     * skipped and the set drops repeats; with no status the result is empty.
     */
    @Override
    protected Collection<ResourceItem> getHullItems(ResourceStore store) {
        Collection<ResourceItem> his = new HashSet<>();

        if (status != null) {
            if (status.getApplication() != null)
                his.add(status.getApplication());
            if (status.getListenerApplication() != null)
                his.add(status.getListenerApplication());
            if (status.getApiExposures() != null)
                his.addAll(status.getApiExposures());
            if (status.getApiSubscriptions() != null)
                his.addAll(status.getApiSubscriptions());
            if (status.getEventExposures() != null)
                his.addAll(status.getEventExposures());
            if (status.getEventSubscriptions() != null)
                his.addAll(status.getEventSubscriptions());
            if (status.getPermission() != null)
                his.add(status.getPermission());

        }
        return his;
    }


    /**
     * The hub name is parsed from this Rover's namespace. Any error, including a bad namespace or
     * a lookup that throws, is logged at info level and gives null, so null does not tell apart
     * not-found and failure.
     */
    public Hub getHub(ResourceStore store, boolean enforce) {
        try {
            TeamNamespace tns = new TeamNamespace(getNamespace());
            return Hub.get(store, tns.getHub(), enforce);
        } catch (Exception x) {
            log.info(msg("can't get Hub for #1 ", this), x);
            return null;
        }
    }

    /**
     * Hub and team come from the organization labels on this resource rather than from the
     * namespace; errors are logged and null is returned.
     */
    public Team getTeam(ResourceStore store, boolean enforce) {
        try {
            OrganizationResourceLabels orl = new OrganizationResourceLabels().withResource(this);
            return Team.get(store, orl.getHub(), orl.getTeam(), enforce);
        } catch (Exception x) {
            log.info(msg("can't get Team for #1 ", this), x);
            return null;
        }
    }

    /**
     * Loads the application through the reference stored in status; with no status or reference,
     * or if the store call or cast throws, the result is null.
     */
    public Application getApplication(ResourceStore store) {
        try {
            if (status == null || status.getApplication() == null)
                return null;
            return (Application) store.get(status.getApplication());
        } catch (Exception x) {
            log.info(msg("can't get Application for #1 ", this), x);
            return null;
        }
    }

    /**
     * Same as getApplication, but for the listener reference, cast to the spectre Application
     * type.
     */
    public de.meldalio.ei.spectre.api.resource.application.model.Application getListenerApplication(ResourceStore store) {
        try {
            if (status == null || status.getListenerApplication() == null)
                return null;
            return (de.meldalio.ei.spectre.api.resource.application.model.Application) store.get(status.getListenerApplication());
        } catch (Exception x) {
            log.info(msg("can't get ListenerApplication for #1 ", this), x);
            return null;
        }
    }

    /**
     * Searches this namespace for ApiExposures with exactly this base path whose source is this
     * Rover, then picks the one matching apiBasePath with enforcement off. Errors are logged and
     * give null.
     */
    public ApiExposure getApiExposure(ResourceStore store, String apiBasePath) {
        try {
            Collection<ApiExposure> aes = store.getAll(ApiExposure.class, this.getNamespace(), null, ae -> apiBasePath.equals(ae.getSpec().getApiBasePath()) && isSame(ae.getSource(store)));
            return ResourceUtil.get(aes, ApiExposure.class, apiBasePath, false);
        } catch (Exception x) {
            log.info(msg("can't get ApiExposure for #2 of #1 ", this, apiBasePath), x);
            return null;
        }
    }

    public ApiSubscription getApiSubscription(ResourceStore store, String apiBasePath) {
        try {

            // Unlike getApiExposure, the base path is matched with Util.isPathEquals rather than
            // exact string equality.
            Collection<ApiSubscription> aes = store.getAll(ApiSubscription.class, getNamespace(), null, as -> Util.isPathEquals(apiBasePath, as.getSpec().getApiBasePath()) && isSame(as.getSource(store)));
            return ResourceUtil.get(aes, ApiSubscription.class, apiBasePath, false);
        } catch (Exception x) {
            log.info(msg("can't get ApiSubscription for #2 of #1 ", this, apiBasePath), x);
            return null;
        }
    }

    /**
     * Event exposure lookup: exact eventType match, same namespace and same source Rover.
     */
    public EventExposure getEventExposure(ResourceStore store, String eventType) {
        try {
            Collection<EventExposure> ees = store.getAll(EventExposure.class, this.getNamespace(), null, ee -> eventType.equals(ee.getSpec().getEventType()) && isSame(ee.getSource(store)));
            return ResourceUtil.get(ees, EventExposure.class, eventType, false);
        } catch (Exception x) {
            log.info(msg("can't get EventExposure for #2 of #1 ", this, eventType), x);
            return null;
        }
    }

    /**
     * Event subscriptions are matched with Util.isPathEquals on the event type, unlike the exact
     * match used for event exposures.
     */
    public EventSubscription getEventSubscription(ResourceStore store, String eventType) {
        try {
            Collection<EventSubscription> ees = store.getAll(EventSubscription.class, this.getNamespace(), null, es -> Util.isPathEquals(eventType, es.getSpec().getEventType()) && isSame(es.getSource(store)));
            return ResourceUtil.get(ees, EventSubscription.class, eventType, false);
        } catch (Exception x) {
            log.info(msg("can't get EventSubscription for #2 of #1 ", this, eventType), x);
            return null;
        }
    }

    /**
     * File exposure lookup with exact fileType match and this Rover as source; failures are logged
     * and return null.
     */
    public FileExposure getFileExposure(ResourceStore store, String fileType) {
        try {
            Collection<FileExposure> ees = store.getAll(FileExposure.class, this.getNamespace(), null, ee -> fileType.equals(ee.getSpec().getFileType()) && isSame(ee.getSource(store)));
            return ResourceUtil.get(ees, FileExposure.class, fileType, false);
        } catch (Exception x) {
            log.info(msg("can't get FileExposure for #2 of #1 ", this, fileType), x);
            return null;
        }
    }

    /**
     * File subscription lookup uses isEquals on fileType, limited to this namespace and this Rover
     * as source.
     */
    public FileSubscription getFileSubscription(ResourceStore store, String fileType) {
        try {
            Collection<FileSubscription> ees = store.getAll(FileSubscription.class, this.getNamespace(), null, es -> isEquals(fileType, es.getSpec().getFileType()) && isSame(es.getSource(store)));
            return ResourceUtil.get(ees, FileSubscription.class, fileType, false);
        } catch (Exception x) {
            log.info(msg("can't get FileSubscription for #2 of #1 ", this, fileType), x);
            return null;
        }
    }

    /**
     * Metrics subscriptions are matched on the spec's tenant field against metricsTenant.
     */
    public MetricsSubscription getMetricsSubscription(ResourceStore store, String metricsTenant) {
        try {
            Collection<MetricsSubscription> ees = store.getAll(MetricsSubscription.class, this.getNamespace(), null, es -> isEquals(metricsTenant, es.getSpec().getTenant()) && isSame(es.getSource(store)));
            return ResourceUtil.get(ees, MetricsSubscription.class, metricsTenant, false);
        } catch (Exception x) {
            log.info(msg("can't get MetricsSubscription for #2 of #1 ", this, metricsTenant), x);
            return null;
        }
    }

    /**
     * Metrics exposure lookup with exact tenant match, same namespace and source as the other
     * getters.
     */
    public MetricsExposure getMetricsExposure(ResourceStore store, String metricsTenant) {
        try {
            Collection<MetricsExposure> ees = store.getAll(MetricsExposure.class, this.getNamespace(), null, ee -> metricsTenant.equals(ee.getSpec().getTenant()) && isSame(ee.getSource(store)));
            return ResourceUtil.get(ees, MetricsExposure.class, metricsTenant, false);
        } catch (Exception x) {
            log.info(msg("can't get MetricsExposure for #2 of #1 ", this, metricsTenant), x);
            return null;
        }
    }


    /**
     * True if any exposure, or else any subscription, has the given base path; the first match
     * returns at once.
     */
    public boolean concernApi(String apiBasePath) {
        // The argument is stripped once before comparing, so the spec paths and the input are
        // compared in the same form.
        apiBasePath = Util.stripPath(apiBasePath);
        for (Exposure e : spec.getExposures())
            if (Util.isPathEquals(e.getBasePath(), apiBasePath))
                return true;
        for (Subscription s : spec.getSubscriptions())
            if (Util.isPathEquals(s.getBasePath(), apiBasePath))
                return true;
        return false;
    }

    /**
     * Event type match over exposures first, then subscriptions; false when neither contains it.
     */
    public boolean concernEvent(String eventType) {
        for (Exposure e : spec.getExposures())
            if (Util.isEquals(e.getEventType(), eventType))
                return true;
        for (Subscription s : spec.getSubscriptions())
            if (Util.isEquals(s.getEventType(), eventType))
                return true;
        return false;
    }

    /**
     * Scans all Rovers in the store and keeps those whose namespace parses to this hub's name; a
     * namespace that fails to parse would throw out of the filter.
     */
    public static Collection<Rover> getRovers(ResourceStore store, Hub h) {
        return store.getAll(Rover.class, r -> h.getSpec().getName().equals(new TeamNamespace(r.getNamespace()).getHub()));
    }

    /**
     * A team without status yields an empty list; otherwise the Rovers in the namespace named in
     * the team's status are returned.
     */
    public static Collection<Rover> getRovers(ResourceStore store, Team t) {
        if (t.getStatus() == null) {
            return new ArrayList<>();
        } else {
            return store.getAll(Rover.class, t.getStatus().getNamespace());
        }
    }

    /**
     * Returns the requested OAuth scopes that the stored ApiSubscription for this base path does
     * not already have; an empty list means the change is allowed.
     */
    protected List<String> containsUnauthorizedScopeChanges(ResourceStore store, Subscription sub) {
        List<String> subscriptionScopes = null;
        var newScopes = new ArrayList<String>(0);

        if (sub.getOauthConfig() != null) {
            subscriptionScopes = sub.getOauthConfig().getScopes();
        }
        // Set after the legacy config, so scopes in security.oauth2 replace the legacy scopes when
        // both exist.
        if (sub.getSecurity() != null && sub.getSecurity().getOauth2() != null) {
            subscriptionScopes = sub.getSecurity().getOauth2().getScopes();
        }

        // No scopes requested means nothing to compare, so the empty list is returned.
        if (subscriptionScopes == null) {
            // subscription has no scopes and passes scope validation
            return newScopes;
        }

        // name of the existing api subscription
        var name = Api.buildName(sub.getBasePath()) + "--" + this.getName();
        // The stored subscription name is built from the API name for the base path plus '--' plus
        // this Rover's name; a first-time subscription finds nothing and passes.
        ApiSubscription existingApiSub = store.get(ApiSubscription.class, this.getNamespace(), name);

        // there is no subscription yet
        if (existingApiSub == null) {
            return newScopes;
        }
        // scopes are not checked against auto-approved exposures
        try {
            // Exposures with AUTO approval skip the check; if the lookup throws, the failure is
            // logged at debug level and the scope check still runs.
            var targetApiExposure = ApiExposure.get(store, sub.getBasePath(), false);
            if (targetApiExposure != null
                    && ApprovalStrategy.AUTO.equals(targetApiExposure.getSpec().getApproval())) {
                // the api exposure is auto-approved. Oauth scopes for this subscription are not checked
                log.info("Target ApiExposure {} is auto-approved. Ignoring oauth scope validation", targetApiExposure);
                return newScopes;
            }
        } catch (Exception e) {
            log.debug("Failed to get target ApiExposure for {}. Ignoring...", sub.getBasePath());
        }

        // check scopes
        var existingSecurity = existingApiSub.getSpec().getSecurity();
        // When the existing subscription has no oauth2 scopes, every requested scope counts as
        // new. Example: requested ['a','b'] gives ['a','b'].
        if (existingSecurity == null || existingSecurity.getOauth2() == null
                || existingSecurity.getOauth2().getScopes() == null) {
            newScopes.addAll(subscriptionScopes);
            return newScopes;
        }
        var existingScopes = existingSecurity.getOauth2().getScopes();

        // Keeps requested scopes that the existing list lacks, in request order; a requested scope
        // appearing twice is listed twice.
        for (String subscriptionScope : subscriptionScopes) {
            if (!existingScopes.contains(subscriptionScope)) {
                newScopes.add(subscriptionScope);
            }
        }

        return newScopes;
    }

    /**
     * Replaces the whole spec, so later validation and lookups read the new object.
     */
    public void setSpec(final RoverSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final RoverStatus status) {
        this.status = status;
    }

    /**
     * Returns the live spec object, not a copy, so changes made through it affect this Rover
     * directly.
     */
    @Override
    public RoverSpec getSpec() {
        return spec;
    }

    @Override
    public RoverStatus getStatus() {
        return status;
    }
}
