/*
 * Turns one exposure of a rover into an ApiExposure in the rover's namespace. The target is looked
 * up or created through buildModifiableResource under a name derived from the base path and the
 * rover name. Its spec is then filled from the exposure's upstream URL, approval, visibility,
 * security and trusted teams. A rate limit is taken from the exposure or, failing that, from the
 * environment. The circuit breaker is carried over from any ApiExposure already stored under the
 * same reference.
 */
package de.meldalio.ei.rover.core.resource.rover.trafo;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.environment.model.RateLimit;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfo;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoInfos;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.util.RateLimitUtil;
import de.meldalio.ei.organization.api.resource.team.model.Team;
import de.meldalio.ei.organization.api.resource.team.model.TeamRef;
import de.meldalio.ei.rover.api.resource.rover.model.BasicAuth;
import de.meldalio.ei.rover.api.resource.rover.model.Exposure;
import de.meldalio.ei.rover.api.resource.rover.model.Oauth2;
import de.meldalio.ei.rover.api.resource.rover.model.Rover;
import de.meldalio.ei.rover.core.resource.rover.RoverUtil;
import de.meldalio.ei.spectre.core.foundation.SpectreTrafo;
import de.meldalio.ei.stargate.api.foundation.Security;
import de.meldalio.ei.stargate.api.resource.api.model.Api;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposure;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposureRef;
import de.meldalio.ei.stargate.api.resource.apiexposure.model.ApiExposureSpec;

import java.net.URL;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * some notes:
 * <p>
 * One Exposure of a rover leads to one ApiExposure
 * <p>
 * upstream of rover is also used as upstream of apiExposure. however, it is split into protocol, host, port and path.
 * <p>
 * Exposure   --> ApiExposure
 * basePath      --> apiBasePath
 * visibility    --> visibility
 * approval      --> approval
 * <p>
 * Either the rateLimit of the exposure or the rateLimit of the environment is used, NOT both
 */
@TrafoSource(value = Rover.class, subResource = "exposures")
@TrafoInfos({
    @TrafoInfo(value = Api.class),
    @TrafoInfo(value = ApiExposure.class),
    @TrafoInfo(value = Team.class),
    @TrafoInfo(value = Zone.class)})
@TrafoTarget(ApiExposure.class)
public class Exposure2ApiExposureTrafo extends AbstractRoverTrafo {
    private static final Logger log = LoggerFactory.getLogger(Exposure2ApiExposureTrafo.class);

    public Exposure2ApiExposureTrafo(Rover r, Zone z) {
        super(r, z);
    }

    // Returns the built ApiExposure. An OutdatedSourceException propagates unchanged, and any
    // other error is handed to failure with the exposure's base path.
    public ApiExposure transform(Exposure e) {
        try {
            Rover r = getRover();

            // A leading slash is always prepended to the stripped base path, and that path is both
            // the spec's apiBasePath and the input to the resource name, so the same base path
            // under the same rover always addresses the same ApiExposure.
            String apiBasePath = "/" + Util.stripPath(e.getBasePath());
            String name = SpectreTrafo.buildApiExposureName(apiBasePath, r.getName());
            ApiExposureRef aer = new ApiExposureRef().withName(name).withNamespace(r.getNamespace());
            ApiExposure _ae = buildModifiableResource(getStore(), aer, r, r);
            ApplicationRef ar = new ApplicationRef().withName(r.getName()).withNamespace(r.getNamespace());

            // A malformed upstream string makes the URL constructor throw, which ends up in the
            // generic catch and then in failure.
            URL upstreamUrl = new URL(e.getUpstream());

            //check for host
            if (upstreamUrl.getHost().toLowerCase().contains("localhost") || upstreamUrl.getHost().toLowerCase().contains("127.0.0.1")) {
                // The match is a substring test on the lower-cased host, so a host such as
                // "mylocalhost.example" is also flagged; marking the rover invalid does not stop
                // the transformation, and the spec is still built and returned.
                r.setInvalid(log, "invalid host in upstream url: " + upstreamUrl.getHost(), "localhost as upstream url is not allowed");
            }

            // The label value is the rover name, because the application reference is named after
            // the rover.
            ResourceUtil.addLabel(_ae, ResourceImpl.buildLabelName("application"), ar.getName());

            ApiExposureSpec _aes = _ae.getSpec();
            _aes.setApiBasePath(apiBasePath);
            _aes.setApplication(ar);
            _aes.setProtocol(upstreamUrl.getProtocol());
            _aes.setHost(upstreamUrl.getHost());
            // getPort falls back to the protocol's default port when the URL has none.
            _aes.setPort(getPort(upstreamUrl));
            _aes.setPath(upstreamUrl.getPath());
            _aes.setZone(new ZoneRef().with(getZone()));
            // The approval strategy is derived from both the autoApproved flag and the explicit
            // approval setting.
            _aes.setApproval(ApprovalStrategy.get(e.getAutoApproved(), e.getApproval()));
            _aes.setVisibility(e.getVisibility());
            _aes.setAccessTokenForwarding(e.isAccessTokenForwarding());
            if (Objects.nonNull(e.getCommercial())) {
                _aes.setCommercial(e.getCommercial());
            }

            // Set rover's oauthConfig to APIExposure spec
            if (e.getOauthConfig() != null) {
                // The security blocks below run in order and each replaces the spec's Security, so
                // security.oauth2 overrides oauthConfig and basicAuth overrides both.
                Security sec = new Security();
                sec.setOauth2(e.getOauthConfig().toStargateSecurity());
                _aes.setSecurity(sec);
            }
            if (e.getSecurity() != null && e.getSecurity().getOauth2() != null) {
                Oauth2 oauth2 = e.getSecurity().getOauth2();
                Security _sec = RoverUtil.setOauthFlows(oauth2);
                _aes.setSecurity(_sec);
            }

            if (e.getSecurity() != null && e.getSecurity().getBasicAuth() != null) {
                BasicAuth basicAuth = e.getSecurity().getBasicAuth();
                de.meldalio.ei.stargate.api.foundation.BasicAuth stargateBasicAuth = new de.meldalio.ei.stargate.api.foundation.BasicAuth();
                stargateBasicAuth.setUsername(basicAuth.getUsername());
                stargateBasicAuth.setPassword(basicAuth.getPassword());
                Security stargateSecurity = new Security();
                stargateSecurity.setBasicAuth(stargateBasicAuth);
                _aes.setSecurity(stargateSecurity);
            }

            // The support API key is added to whatever Security the earlier blocks left, or to a
            // new empty Security when none was set, so it survives alongside OAuth2 or basic auth.
            if (e.getSecurity() != null) {
                if (Objects.isNull(_aes.getSecurity())) {
                    _aes.setSecurity(new Security());
                }
                if (Objects.nonNull(e.getSecurity().getSupportApiKey())) {
                    _aes.getSecurity().setSupportApiKey(e.getSecurity().getSupportApiKey());
                }
            }

            if (Util.isNotEmpty(e.getTrustedTeams())) {
                // Resolved teams are appended to the list already on the spec instead of replacing
                // it; each entry is looked up by hub and team name through Team.get.
                List<TeamRef> trustedTeams = _aes.getTrustedTeams();
                e.getTrustedTeams().stream()
                .map(trustedTeam -> Team.get(getStore(), trustedTeam.getHub(), trustedTeam.getTeam(), true))
                .<TeamRef>map(team -> new TeamRef().with(team)).forEach(trustedTeams::add);
                _aes.setTrustedTeams(trustedTeams);
            }

            // An explicit exposure rate limit wins, and the environment limit is then not
            // consulted at all.
            if (e.getRateLimit() != null) {
                _aes.setRateLimit(e.getRateLimit().toStargateRateLimit());
            } else {
                // if the exposure does not declare a ratelimit, try to take the ratelimit from the environment
                Environment env = Environment.get(getStore(), true);
                RateLimit _envRl = env.getSpec().getRateLimit();
                // The environment limit is copied only if RateLimitUtil.hasValue reports a value
                // for the second, minute or hour window; otherwise the spec keeps no rate limit.
                if (_envRl != null &&
                    RateLimitUtil.hasValue(_envRl.getSecond(), _envRl.getMinute(), _envRl.getHour())) {
                    de.meldalio.ei.stargate.api.foundation.RateLimit _sRl = new de.meldalio.ei.stargate.api.foundation.RateLimit();
                    _aes.setRateLimit(_sRl);
                    _sRl.setSecond(_envRl.getSecond());
                    _sRl.setMinute(_envRl.getMinute());
                    _sRl.setHour(_envRl.getHour());
                    _sRl.setFaultTolerant(_envRl.getFaultTolerant());
                    _sRl.setHideClientHeaders(_envRl.getHideClientHeaders());
                }
            }

            //keep the circuit breaker of the previous ApiExposure
            ApiExposure _aesOld = getStore().get(aer);
            // When nothing is stored yet under this reference, as on first creation, the circuit
            // breaker is left as buildModifiableResource produced it.
            if (_aesOld != null) {
                _aes.setCircuitBreaker(_aesOld.getSpec().getCircuitBreaker());
            }

            return _ae;

        } catch (OutdatedSourceException x) {
            throw x;
        } catch (Exception x) {
            return failure(getRover(), x, "can't transform exposure #1", e.getBasePath());
        }

    }

    /**
     * Parse the port from the upstream. If the port is not defined the default port of the protocol is taken.
     *
     * @param upstreamUrl - the upstream URL
     * @return port defined in the URL or the default port for the protocol
     */
    private int getPort(URL upstreamUrl) {
        int port = upstreamUrl.getPort();
        if (port == -1) {
            port = upstreamUrl.getDefaultPort();
        }
        return port;
    }
}
