/*
 * Desired state of a route: the path it serves, optional proxy zones and a proxy path, and the
 * upstream URL. It also holds per-route switches for authorization, buffering, circuit breaking
 * and access-token forwarding, URL parameter and header settings, and an optional security
 * override. Fields are plain data with no validation, and Route derives its label from path.
 */
package de.meldalio.ei.stargate.api.resource.route.model;

import de.meldalio.ei.environment.api.resource.zone.model.ZoneRef;
import de.meldalio.ei.stargate.api.foundation.Security;
import de.meldalio.ei.stargate.api.foundation.ZoneResourceSpec;

import java.util.ArrayList;
import java.util.List;

public class RouteSpec extends ZoneResourceSpec {

	private String path;
	/**
	 * Starts empty so callers can iterate without a null check. The getter hands out this same
	 * list, so changes to it change the spec, and setProxyZones stores whatever list it gets, null
	 * included.
	 */
	private List<ZoneRef> proxyZones = new ArrayList<>();
	private String proxyPath;
	private String upstreamUrl;
	/**
	 * These booleans default to false, so authorization and both kinds of buffering stay on and
	 * the circuit breaker stays off unless set.
	 */
	private boolean disableAuthorization;
	private boolean disableRequestBuffering;
	private boolean disableResponseBuffering;
	private boolean circuitBreaker;
	private String urlParameter;
	private String urlHeader;
	/**
	 * Unlike the other switches, token forwarding defaults to true and must be turned off
	 * explicitly.
	 */
	private boolean accessTokenForwarding = true;
	/**
	 * Null means no override; the setter's comment marks this as replacing the default security.
	 */
	private Security security;
	
	public void setPath(final String path) {
		this.path = path;
	}

	public void setProxyZones(final List<ZoneRef> proxyZones) {
		this.proxyZones = proxyZones;
	}

	public void setProxyPath(final String proxyPath) {
		this.proxyPath = proxyPath;
	}

	public void setUpstreamUrl(final String upstreamUrl) {
		this.upstreamUrl = upstreamUrl;
	}

	/**
	 * to disable authentication / authorization for this route
	 */
	public void setDisableAuthorization(final boolean disableAuthorization) {
		this.disableAuthorization = disableAuthorization;
	}

	public void setDisableRequestBuffering(final boolean disableRequestBuffering) {
		this.disableRequestBuffering = disableRequestBuffering;
	}

	public void setDisableResponseBuffering(final boolean disableResponseBuffering) {
		this.disableResponseBuffering = disableResponseBuffering;
	}

	/**
	 * enables circuit breaker for this route
	 */
	public void setCircuitBreaker(final boolean circuitBreaker) {
		this.circuitBreaker = circuitBreaker;
	}

	public void setUrlParameter(final String urlParameter) {
		this.urlParameter = urlParameter;
	}

	public void setUrlHeader(final String urlHeader) {
		this.urlHeader = urlHeader;
	}

	public void setAccessTokenForwarding(final boolean accessTokenForwarding) {
		this.accessTokenForwarding = accessTokenForwarding;
	}

	/**
	 * overrides default security setting
	 */
	public void setSecurity(final Security security) {
		this.security = security;
	}

	public String getPath() {
		return path;
	}

	public List<ZoneRef> getProxyZones() {
		return proxyZones;
	}

	public String getProxyPath() {
		return proxyPath;
	}

	public String getUpstreamUrl() {
		return upstreamUrl;
	}

	public boolean isDisableAuthorization() {
		return disableAuthorization;
	}

	public boolean isDisableRequestBuffering() {
		return disableRequestBuffering;
	}

	public boolean isDisableResponseBuffering() {
		return disableResponseBuffering;
	}

	public boolean isCircuitBreaker() {
		return circuitBreaker;
	}

	public String getUrlParameter() {
		return urlParameter;
	}

	public String getUrlHeader() {
		return urlHeader;
	}

	public boolean isAccessTokenForwarding() {
		return accessTokenForwarding;
	}

	public Security getSecurity() {
		return security;
	}
}
