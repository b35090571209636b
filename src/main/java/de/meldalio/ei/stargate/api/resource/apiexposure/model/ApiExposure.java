/*
 * Models the exposure of an API in a zone, tied to its Api through the base path. Its label
 * carries Api.buildName of that base path, so adjustLabels, getAll, getActive and get all meet on
 * the same label. Activity follows the status when present and otherwise creation order. validate
 * checks the exposure's rate limit against the environment's limits and marks the resource invalid
 * on failure. Circuit breaking is read from the spec, then from the zone's gateway, and is off
 * when neither sets it.
 */
package de.meldalio.ei.stargate.api.resource.apiexposure.model;

import de.meldalio.ei.application.api.resource.application.model.Application;
import de.meldalio.ei.environment.api.resource.environment.model.Environment;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceCreationTimeComparator;
import de.meldalio.ei.foundation.resource.store.ResourceItem;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.gateway.api.util.RateLimitUtil;
import de.meldalio.ei.stargate.api.foundation.RateLimit;
import de.meldalio.ei.stargate.api.foundation.ZoneLegacyResource;
import de.meldalio.ei.stargate.api.resource.api.model.Api;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Group("acp.ei.meldalio.de")
@Version("v1")
public class ApiExposure extends ZoneLegacyResource {
	/**
	 * Used for setInvalid reports and for the warning about environment default rate limits.
	 */
	private static final Logger log = LoggerFactory.getLogger(ApiExposure.class);

	public static String buildApiLabelName() {
		return buildLabelName("api");
	}

	@Override
	protected ResourceStatusImpl internalCreateStatus() {
		return new ApiExposureStatus();
	}

	@Override
	public boolean adjustLabels() {
		// The api label comes from the spec's base path, so changing apiBasePath moves the
		// exposure to another Api's lookups once labels are adjusted again.
		return adjustLabel(buildApiLabelName(), Api.buildName(spec.getApiBasePath()));
	}

	private static Map<String, String> buildLabels(final String apiBasePath) {
		Map<String, String> ls = new HashMap<>();
		ls.put(buildApiLabelName(), buildLabelValue(Api.buildName(apiBasePath)));
		return ls;
	}

	/**
	 * Returns only an active Api for the base path; enforce is passed on to Api.get.
	 */
	public Api getApi(final ResourceStore store, final boolean enforce) {
		return Api.get(store, spec.getApiBasePath(), enforce);
	}

	/**
	 * Resolves the reference named "application" through the inherited get; the cast throws
	 * ClassCastException if it resolves to another type.
	 */
	public Application getApplication(final ResourceStore store, final boolean enforce) {
		return (Application) get("application", store, enforce);
	}

	/**
	 * The hull is the set of routes recorded in the status, so with no status it is empty; the
	 * HashSet also drops duplicate route references.
	 */
	@Override
	protected Collection<ResourceItem> getHullItems(final ResourceStore store) {
		Collection<ResourceItem> his = new HashSet<>();

		if (status != null)
			his.addAll(status.getRoutes());

		return his;
	}

	public boolean isActive(final ResourceStore store) {
		try {
			if (isDeleted())
				return false;

			if (status != null)
				return status.isActive();

			// without a status the oldest exposure of this base path is the active one
			List<ApiExposure> aes = getAll(store, spec.getApiBasePath());

			// getAll already drops deleted exposures and this one is not deleted, so the list
			// holds at least this one when its label matches; an empty list makes get(0) throw,
			// and the catch rethrows it.
			return isSame(aes.get(0));
		} catch (Exception e) {
			throw Util.throwx(e, "can't get check whether ApiExposure #1 is active", this);
		}
	}

	/**
	 * Unlike Api.getAll, deleted exposures are excluded here, and the rest are sorted oldest
	 * first.
	 */
	public static List<ApiExposure> getAll(final ResourceStore store, final String apiBasePath) {
		List<ApiExposure> aes =
				new ArrayList<>(store.getAll(ApiExposure.class, null, buildLabels(apiBasePath), ae -> !ae.isDeleted()));

		aes.sort(new ResourceCreationTimeComparator());
		return aes;
	}

	public static Collection<ApiExposure> getActive(final ResourceStore store, final String apiBasePath) {
		// isActive may call getAll for each exposure without a status, so the cost grows with the
		// number of such exposures.
		return store.getAll(ApiExposure.class, null, buildLabels(apiBasePath), ae -> !ae.isDeleted() && ae.isActive(store));
	}

	public static ApiExposure get(final ResourceStore store, final String apiBasePath, final boolean enforce) {
		Collection<ApiExposure> as = getActive(store, apiBasePath);

		return ResourceUtil.get(as, ApiExposure.class, apiBasePath, enforce);
	}

	@Override
	public String getBasePath(final ResourceStore store) {
		return spec.getApiBasePath();
	}

	@Override
	public String getApplication(final ResourceStore store) {
		// Returns the name from the spec's application reference; a null reference throws
		// NullPointerException.
		return spec.getApplication().getName();
	}

	/**
	 * Keeps exposures whose application reference matches a by isSame; deleted exposures are not
	 * filtered out here.
	 */
	public static Collection<ApiExposure> getExposures(final ResourceStore store, final Application a) {
		return store.getAll(ApiExposure.class, ae -> a.isSame(ae.getSpec().getApplication()));
	}

	/**
	 * Same match as above, with the namespace and labels handed to the store first.
	 */
	public static Collection<ApiExposure> getExposures(final ResourceStore store, final Application a, final String ns,
			final Map<String, String> labels) {
		return store.getAll(ApiExposure.class, ns, labels, ae -> a.isSame(ae.getSpec().getApplication()));
	}

	@Override
	public void validate(final ResourceStore store) {
		// Validate RateLimit
		if (spec.getRateLimit() != null)
			validateRateLimit(store);
	}

	/**
	 * Reads the environment with enforce set to true and records whether it defines default values
	 * and maximum values for the rate limit.
	 */
	private void validateRateLimit(final ResourceStore store) {
		RateLimit rateLimit = spec.getRateLimit();
		Environment env = Environment.get(store, true);
		de.meldalio.ei.environment.api.resource.environment.model.RateLimit _envRl = env.getSpec().getRateLimit();
		// Both flags stay false when the environment has no rate limit, so then neither the
		// maximum check nor the default warning runs.
		boolean defaultIsSet = false;
		boolean maxIsSet = false;

		if (_envRl != null) {
			defaultIsSet = RateLimitUtil.hasValue(_envRl.getSecond(), _envRl.getMinute(), _envRl.getHour());
			maxIsSet = RateLimitUtil.hasValue(_envRl.getMaxSecond(), _envRl.getMaxMinute(), _envRl.getMaxHour());
		}

		if (rateLimit != null) {
			// is specified in the exposure:
			if (!RateLimitUtil.isValid(rateLimit.getSecond(), rateLimit.getMinute(), rateLimit.getHour()))
				setInvalid(log, "RateLimit is not valid.",
						Util.msg(
								"RateLimit has to be 'second < minute < hour' (null values allowed) and at least one of this values has to be set. Your RateLimit is: second:#1, minute:#2, hour:#3",
								rateLimit.getSecond(), rateLimit.getMinute(), rateLimit.getHour()));

			// is specified in the exposure & MaxLimit is set:
			if (maxIsSet) {
				// Both maps are keyed by the same unit names, second, minute and hour, for
				// RateLimitUtil.belowEqualsMaxLimit, and values may be null; this check runs even
				// after the order check failed, so one exposure can reach setInvalid twice.
				Map<String, Integer> current = new HashMap<>();
				current.put("second", rateLimit.getSecond());
				current.put("minute", rateLimit.getMinute());
				current.put("hour", rateLimit.getHour());

				Map<String, Integer> max = new HashMap<>();
				max.put("second", _envRl.getMaxSecond());
				max.put("minute", _envRl.getMaxMinute());
				max.put("hour", _envRl.getMaxHour());

				if (!RateLimitUtil.belowEqualsMaxLimit(current, max))
					setInvalid(log, "RateLimit is not valid.",
							Util.msg(
									"RateLimit has to be 'second < minute < hour' (null values allowed) and at least one of this values has to be set. Max RateLimit is specified for environment, but the Exposure has an higher RateLimit. Your RateLimit is: second:#1, minute:#2, hour:#3 | MaxRateLimit is: second:#4, minute:#5, hour:#6",
									rateLimit.getSecond(), rateLimit.getMinute(), rateLimit.getHour(), _envRl.getMaxSecond(),
									_envRl.getMaxMinute(), _envRl.getMaxHour()));
			}
		} else {
			// Without an exposure rate limit only a warning is logged; the environment default is
			// not copied into the spec.
			if (defaultIsSet)
				log.warn(Util.msg(
						"RateLimiting: A default rate limit is set for this environment. You can overwrite the default values by specifying a rate limit for your exposure. default: second:#1, minute:#2, hour:#3",
						_envRl.getSecond(), _envRl.getMinute(), _envRl.getHour()));
		}
	}

	public boolean isCircuitBreaker(final ResourceStore store) {
		// falls back to the zone's gateway setting, off by default

		if (spec.getCircuitBreaker() != null)
			return spec.getCircuitBreaker();
		else {
			// The zone is only consulted when the spec leaves the flag unset, so a spec value of
			// false wins over a zone value of true.
			Zone z = getZone(store);

			if (z.getSpec().getGateway() != null && z.getSpec().getGateway().getCircuitBreaker() != null)
				return z.getSpec().getGateway().getCircuitBreaker();
			else
				return false;
		}
	}

	/**
	 * Starts as an empty ApiExposureSpec so getSpec is non-null until replaced; status stays null
	 * until set, which empties the hull and makes isActive use creation order.
	 */
	private ApiExposureSpec spec = new ApiExposureSpec();

	private ApiExposureStatus status;

	public void setSpec(final ApiExposureSpec spec) {
		this.spec = spec;
	}

	public void setStatus(final ApiExposureStatus status) {
		this.status = status;
	}

	@Override
	public ApiExposureSpec getSpec() {
		return spec;
	}

	@Override
	public ApiExposureStatus getStatus() {
		return status;
	}
}
