/*
 * Static helpers that resolve operator settings by combining explicit values with defaults:
 * tracing, reconciler timing, ingress host, time-windowed replicas and resources, JVM options,
 * environment variables, repository and JSON-string maps. Where both are given, the explicit
 * argument wins over the default. The ResourceStore is read only when tracing or repository falls
 * back to the Cluster resource.
 */
package de.meldalio.ei.beskar.api.resource.util;

import de.meldalio.ei.beskar.api.resource.foundation.OperationalRequirements;
import de.meldalio.ei.beskar.api.resource.foundation.Reconciler;
import de.meldalio.ei.beskar.api.resource.foundation.Tracing;
import de.meldalio.ei.beskar.api.resource.operator.model.Operator;
import de.meldalio.ei.beskar.api.resource.operatorscope.model.OperatorScopeSpec;
import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.cluster.model.ClusterSpec;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.utilities.JsonUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.TimeUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;

import io.fabric8.kubernetes.api.model.EnvVar;
import io.fabric8.kubernetes.api.model.Quantity;
import io.fabric8.kubernetes.api.model.ResourceRequirements;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeskarUtil {
	private static final Logger log = LoggerFactory.getLogger(BeskarUtil.class);

	/**
	 * Null inputs count as empty Tracing objects. Collector URL and service name go through
	 * StringUtil.ensure with the explicit value first, then the default, and defaultServiceName
	 * last. No other fields are copied into the result.
	 */
	public static Tracing calculateTracing(final ResourceStore store, Tracing tracing, Tracing defaultTracing, final String defaultServiceName) {
		if (tracing == null)
			tracing = new Tracing();
		if (defaultTracing == null)
			defaultTracing = new Tracing();

		final Tracing tracingResult = new Tracing();
		if (tracing != null || defaultTracing != null) {
			tracingResult.setCollectorUrl(StringUtil.ensure(tracing.getCollectorUrl(), defaultTracing.getCollectorUrl()));
			// If neither input gives a collector URL, the cluster's one is used, but only when a
			// store is passed.
			if (StringUtil.isEmpty(tracingResult.getCollectorUrl()) && store != null) {
				final Cluster c = Cluster.get(store);
				tracingResult.setCollectorUrl(c.getSpec().getTraceCollectorUrl());
			}
			tracingResult.setServiceName(StringUtil.ensure(tracing.getServiceName(), defaultTracing.getServiceName(), defaultServiceName));
		}
		return tracingResult;
	}

	/**
	 * Merges field by field into a new object: each non-null field of reconciler wins, else the
	 * default's field is taken, which may itself be null.
	 */
	public static Reconciler calculateReconciler(Reconciler reconciler, Reconciler defaultReconciler) {
		if (reconciler == null)
			reconciler = new Reconciler();
		if (defaultReconciler == null)
			defaultReconciler = new Reconciler();

		final Reconciler reconcilerResult = new Reconciler();
		reconcilerResult.setDelaySeconds(reconciler.getDelaySeconds() != null ? reconciler.getDelaySeconds() : defaultReconciler.getDelaySeconds());
		reconcilerResult.setIntervalSeconds(
			reconciler.getIntervalSeconds() != null ? reconciler.getIntervalSeconds() : defaultReconciler.getIntervalSeconds());
		reconcilerResult.setOffsetSeconds(reconciler.getOffsetSeconds() != null ? reconciler.getOffsetSeconds() : defaultReconciler.getOffsetSeconds());
		reconcilerResult.setMaxBackoffSeconds(
			reconciler.getMaxBackoffSeconds() != null ? reconciler.getMaxBackoffSeconds() : defaultReconciler.getMaxBackoffSeconds());
		reconcilerResult.setMaxExponentCount(
			reconciler.getMaxExponentCount() != null ? reconciler.getMaxExponentCount() : defaultReconciler.getMaxExponentCount());
		reconcilerResult.setStrategy(reconciler.getStrategy() != null ? reconciler.getStrategy() : defaultReconciler.getStrategy());
		reconcilerResult.setMinimalHandlerVersion(
			reconciler.getMinimalHandlerVersion() != null ? reconciler.getMinimalHandlerVersion() : defaultReconciler.getMinimalHandlerVersion());
		return reconcilerResult;
	}

	/**
	 * Only the first exposure counts, and its explicit host wins. Otherwise the host is derived:
	 * operator "shop" with postfix "dev" and domain D gives "shop--dev.D". The result is null when
	 * there are no exposures, or when the postfix or domain is null.
	 */
	public static String calculateHostForIngress(final Operator operator, final OperatorScopeSpec operatorScopeSpec, final ClusterSpec clusterSpec) {
		if (operator.getSpec().getExposures().size() > 0) {
			if (StringUtil.isNotEmpty(operator.getSpec().getExposures().get(0).getHost()))
				return operator.getSpec().getExposures().get(0).getHost();
			else if (Objects.nonNull(operatorScopeSpec.getHostPostfix()) && Objects.nonNull(clusterSpec.getDomain())) {
				return operator.getName() + "--" + operatorScopeSpec.getHostPostfix() + "." + clusterSpec.getDomain();
			}
		}
		return null;
	}

	/**
	 * The matched entry is returned as it is, so filling in missing replicas and resources writes
	 * into the object held in the caller's list.
	 */
	public static OperationalRequirements calculateOperationalRequirements(
		final Date date,
		final List<OperationalRequirements> operations,
		final List<OperationalRequirements> defaultOperations) {
		try {
			final OperationalRequirements o = findOperationalRequirements(date, operations, defaultOperations);
			final OperationalRequirements defaultO = buildDefaultOperationalRequirements();
			if (o.getReplicas() == null)
				o.setReplicas(defaultO.getReplicas());
			if (o.getResources() == null)
				o.setResources(defaultO.getResources());
			return o;
		} catch (final Exception e) {
			throw Util.throwx(e, "can't build resources by #1 and default #2", operations, defaultOperations);
		}
	}

	/**
	 * Scans explicit entries before defaults and returns the first that applies at date. An entry
	 * with neither from nor to always applies. Otherwise both bounds are required, date must lie
	 * within them inclusively, and it must fall on a listed weekday if any are listed. If nothing
	 * applies, an empty object is returned.
	 */
	public static OperationalRequirements findOperationalRequirements(
		final Date date,
		final List<OperationalRequirements> os,
		final List<OperationalRequirements> defaultOs) {
		try {
			if (os != null || defaultOs != null) {
				final List<OperationalRequirements> osAll = new ArrayList<>();
				if (os != null)
					osAll.addAll(os);
				if (defaultOs != null)
					osAll.addAll(defaultOs);
				for (final OperationalRequirements or : osAll) {
					final Date from = buildDate(date, or.getFrom());
					final Date to = buildDate(date, or.getTo());
					if (from == null && to == null)
						return or;
					else if (from == null)
						throw Util.throwx("No 'from' specified in #1", YamlUtil.toString(or));
					else if (to == null)
						throw Util.throwx("No 'to' specified in #1", YamlUtil.toString(or));
					else if (from.equals(to))
						// from=to means off
						continue;
					else if (from.after(to)) {
						// Both bounds are anchored to the same day, so a window across midnight,
						// such as 22:00 to 06:00, fails here.
						throw Util.throwx("From #1 is after to #2", from, to);
					} else {
						if ((date.equals(from) || date.after(from)) && (date.equals(to) || date.before(to))) {
							if (or.getWeekDays() == null)
								return or;
							else {
								// UTC keeps the weekday on the same calendar day that buildDate
								// used; e.g. Sunday gives 1, which becomes 7.
								final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
								cal.setTime(date);
								// map Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7
								int dow = cal.get(Calendar.DAY_OF_WEEK);
								if (dow == 1) {
									dow = 7;
								} else {
									dow--;
								}
								if (or.getWeekDays().contains(dow)) {
									return or;
								}
							}
						}
					}
				}
			}
			return new OperationalRequirements();
		} catch (final Exception e) {
			// This also catches the validation errors thrown above and rewraps them with both
			// input lists.
			throw Util.throwx(e, "can't build resources by #1 and default #2", os, defaultOs);
		}
	}

	/**
	 * Builds fresh objects on each call: one replica (zero under Util.isRegression()), requests
	 * 50m CPU and 200Mi memory, limits 500m CPU and 1Gi memory.
	 */
	public static OperationalRequirements buildDefaultOperationalRequirements() {
		// just to have default value
		final OperationalRequirements o = new OperationalRequirements();
		o.setReplicas(Util.isRegression() ? 0 : 1);
		o.setResources(new ResourceRequirements());
		o.getResources().setLimits(new HashMap<>());
		o.getResources().getLimits().put("cpu", Quantity.parse("500m"));
		o.getResources().getLimits().put("memory", Quantity.parse("1Gi"));
		o.getResources().setRequests(new HashMap<>());
		o.getResources().getRequests().put("cpu", Quantity.parse("50m"));
		o.getResources().getRequests().put("memory", Quantity.parse("200Mi"));
		return o;
	}

	/**
	 * Returns the same flags whatever or holds: print VM settings, with initial heap at 25% and
	 * maximum heap at 75% of available memory.
	 */
	public static String calculateJavaToolOptions(final OperationalRequirements or) {
		try {
			final StringBuilder sb = new StringBuilder();
			sb.append("-XshowSettings:vm");
			sb.append(" ");
			sb.append("-XX:InitialRAMPercentage=25");
			sb.append(" ");
			sb.append("-XX:MaxRAMPercentage=75");
			return sb.toString();
		} catch (final Exception e) {
			throw Util.throwx(e, "can't calculate for #1", or);
		}
	}

	/**
	 * Puts an hours:minutes time such as "08:30" on the UTC day of date, giving 08:30:00.000 UTC
	 * that day. An empty time yields null, which the caller treats as an unset bound.
	 */
	public static Date buildDate(final Date date, final String time) {
		try {
			if (StringUtil.isEmpty(time))
				return null;
			else {
				final String dateTs = TimeUtil.createUtcTimestamp(date);
				final String ts = dateTs.split("T")[0] + "T" + time + ":00.000Z";
				return TimeUtil.parseUtcTimestampAsDate(ts);
			}
		} catch (final Exception e) {
			throw Util.throwx(e, "can't build date for time #1", time);
		}
	}

	/**
	 * defaultValue is used only when value is null; if both are null, nothing is added.
	 */
	public static void addEnvVar(
		final List<EnvVar> envVars,
		final String name,
		final Object value,
		final Object defaultValue,
		final Map<String, String> variables,
		final boolean makeEnvName) {
		final Object v = value != null ? value : defaultValue;
		addEnvVar(envVars, name, v, variables, makeEnvName);
	}

	/**
	 * A null value adds nothing. With makeEnvName the entry takes the Util.makeEnvVariable form of
	 * the name, else the raw name; both forms are removed from variables.
	 */
	public static void addEnvVar(
		final List<EnvVar> envVars,
		final String name,
		final Object value,
		final Map<String, String> variables,
		final boolean makeEnvName) {
		if (value != null) {
			final String varName = Util.makeEnvVariable(name);
			envVars.add(new EnvVar(makeEnvName ? varName : name, value.toString(), null));
			if (variables != null) {
				variables.remove(varName);
				variables.remove(name);
			}
		}
	}

	public static void addEnvVar(final List<EnvVar> envVars, final String name, final Object value, final boolean makeEnvName) {
		addEnvVar(envVars, name, value, null, makeEnvName);
	}

	/**
	 * Sorts in place by name with String.compareTo, so uppercase names sort before lowercase ones.
	 */
	public static void sortEnvVars(final List<EnvVar> envVars) {
		Collections.sort(envVars, (e1, e2) -> e1.getName().compareTo(e2.getName()));
	}

	/**
	 * Returns the first non-empty argument; the cluster repository is read only when none is
	 * non-empty.
	 */
	public static String calculateRepository(final ResourceStore store, final String ...repositories) {
		for (final String repository : repositories) {
			if (StringUtil.isNotEmpty(repository))
				return repository;
		}

		final Cluster c = Cluster.get(store);
		return c.getSpec().getRepository();
	}

	/**
	 * String values are copied unquoted and others serialized as JSON: 3 becomes "3", and null
	 * becomes "null".
	 */
	public static Map<String, String> toJsonStringMap(final Map<String, Object> map) {
		try {
			final Map<String, String> result = new HashMap<>();
			for (final Map.Entry<String, Object> e : map.entrySet()) {
				final String value;
				if (e.getValue() instanceof String)
					value = (String) e.getValue();
				else
					value = JsonUtil.getObjectMapper().writeValueAsString(e.getValue());
				result.put(e.getKey(), value);
			}
			return result;
		} catch (final Exception e) {
			throw Util.throwx(e, "can't convert map # to json map", map);
		}
	}
}
