/*
 * Holds the desired settings of an ApiExposure: which application exposes which API base path, its
 * host, port and path, timeouts, approval, visibility, security, rate limit and circuit breaking.
 * Nullable wrapper fields let unset differ from false or zero, which ApiExposure uses for the
 * circuit breaker fallback and the rate-limit warning. Only isCircuitBreaker computes anything;
 * the other accessors store and return values as given.
 */
package de.meldalio.ei.stargate.api.resource.apiexposure.model;

import de.meldalio.ei.application.api.resource.application.model.ApplicationRef;
import de.meldalio.ei.approval.api.resource.approval.model.ApprovalStrategy;
import de.meldalio.ei.organization.api.foundation.Visibility;
import de.meldalio.ei.organization.api.resource.team.model.TeamRef;
import de.meldalio.ei.stargate.api.foundation.RateLimit;
import de.meldalio.ei.stargate.api.foundation.Security;
import de.meldalio.ei.stargate.api.foundation.ZoneResourceSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Specification of {@link ApiExposure}.
 * 
 */
public class ApiExposureSpec extends ZoneResourceSpec {

	private ApplicationRef application;
	private Boolean commercial;

	/**
	 * Links the exposure to an Api; ApiExposure builds its label and lookups from this value
	 * through Api.buildName.
	 */
	private String apiBasePath;

	private String protocol;
	private String host;
	/**
	 * A primitive, so an unset port reads as 0, not null.
	 */
	private int port;
	private String path;

	/**
	 * Nullable, so an unset timeout can be told apart from 0.
	 */
	private Integer writeTimeout;
	private Integer readTimeout;

	@Deprecated
	private Boolean autoApproved;

	private ApprovalStrategy approval;

	/**
	 * Starts as an empty list, but setTrustedTeams can replace it with null.
	 */
	private List<TeamRef> trustedTeams = new ArrayList<>();

	/**
	 * Defaults to ENTERPRISE when not set.
	 */
	private Visibility visibility = Visibility.ENTERPRISE;

	/**
	 * Defaults to true, so forwarding stays on unless explicitly turned off.
	 */
	private boolean accessTokenForwarding = true;

	private Security security;

	/**
	 * When null, ApiExposure.validate skips all rate-limit checks.
	 */
	private RateLimit rateLimit;

	/**
	 * Null means unset: ApiExposure.isCircuitBreaker then falls back to the zone gateway, while
	 * isCircuitBreaker below treats null as false.
	 */
	private Boolean circuitBreaker;

	/**
	 * Spec-only view in which null counts as false, without the zone fallback that
	 * ApiExposure.isCircuitBreaker applies.
	 */
	public boolean isCircuitBreaker() {
		if (getCircuitBreaker() != null)
			return getCircuitBreaker();
		else
			return false;
	}

	public void setApplication(final ApplicationRef application) {
		this.application = application;
	}

	public void setCommercial(final Boolean commercial) {
		this.commercial = commercial;
	}

	public void setApiBasePath(final String apiBasePath) {
		this.apiBasePath = apiBasePath;
	}

	public void setProtocol(final String protocol) {
		this.protocol = protocol;
	}

	public void setHost(final String host) {
		this.host = host;
	}

	public void setPort(final int port) {
		this.port = port;
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public void setWriteTimeout(final Integer writeTimeout) {
		this.writeTimeout = writeTimeout;
	}

	public void setReadTimeout(final Integer readTimeout) {
		this.readTimeout = readTimeout;
	}

	@Deprecated
	public void setAutoApproved(final Boolean autoApproved) {
		this.autoApproved = autoApproved;
	}

	public void setApproval(final ApprovalStrategy approval) {
		this.approval = approval;
	}

	public void setTrustedTeams(final List<TeamRef> trustedTeams) {
		this.trustedTeams = trustedTeams;
	}

	public void setVisibility(final Visibility visibility) {
		this.visibility = visibility;
	}

	public void setAccessTokenForwarding(final boolean accessTokenForwarding) {
		this.accessTokenForwarding = accessTokenForwarding;
	}

	public void setSecurity(final Security security) {
		this.security = security;
	}

	public void setRateLimit(final RateLimit rateLimit) {
		this.rateLimit = rateLimit;
	}

	public void setCircuitBreaker(final Boolean circuitBreaker) {
		this.circuitBreaker = circuitBreaker;
	}

	public ApplicationRef getApplication() {
		return application;
	}

	public Boolean getCommercial() {
		return commercial;
	}

	public String getApiBasePath() {
		return apiBasePath;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getPath() {
		return path;
	}

	public Integer getWriteTimeout() {
		return writeTimeout;
	}

	public Integer getReadTimeout() {
		return readTimeout;
	}

	@Deprecated
	public Boolean getAutoApproved() {
		return autoApproved;
	}

	public ApprovalStrategy getApproval() {
		return approval;
	}

	public List<TeamRef> getTrustedTeams() {
		return trustedTeams;
	}

	public Visibility getVisibility() {
		return visibility;
	}

	public boolean isAccessTokenForwarding() {
		return accessTokenForwarding;
	}

	public Security getSecurity() {
		return security;
	}

	public RateLimit getRateLimit() {
		return rateLimit;
	}

	public Boolean getCircuitBreaker() {
		return circuitBreaker;
	}

}
