/*
 * Validation helpers for resource subclasses. Each method checks one value, reports a problem
 * through the inherited setInvalid with a title and a detail message, and returns whether the
 * value passed. Checks run in a fixed order and most stop at the first failure, but
 * validateMetricsAccess reports every bad entry. Where context is used, it goes into the messages
 * as its simple class name or rendered by YamlUtil.
 */
package de.meldalio.ei.rover.api.foundation;

import de.meldalio.ei.event.api.resource.eventsubscription.model.Trigger;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.horizon.api.resource.eventexposure.model.Scope;
import de.meldalio.ei.rover.api.resource.rover.model.MetricsTenantAccess;
import de.meldalio.eni.jfilter.Validator;
import de.meldalio.eni.jfilter.operator.ValidationResult;

import java.util.List;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// ---------------------------------------------------------------------------
// a collection of validators for resource management
// ---------------------------------------------------------------------------
public abstract class AbstractRoverResource extends ResourceImpl {
	// fields --------------------------------------------------------------
	private final static Logger log = LoggerFactory.getLogger(AbstractRoverResource.class);

	/**
	 * Used with matches(), so the whole path must fit: a leading '/', then letters, digits, '/' or
	 * '-'. '/orders/v1' matches; 'orders' and '/a_b' do not.
	 */
	private static Pattern API_BASEPATH_PATTERN = Pattern.compile("/[A-Za-z0-9/\\-]*");

	/**
	 * Lowercase letters, digits and dots only, as in 'order.created.v1'; the empty string matches
	 * too, so validateEventType tests for emptiness first.
	 */
	private static Pattern EVENT_TYPE_PATTERN = Pattern.compile("[a-z0-9\\.]*");
	
	/**
	 * Lowercase letters, digits and hyphens; 'my-realm' matches, 'My_Realm' does not, and an empty
	 * string also matches.
	 */
	private static Pattern METRICS_REALM_PATTERN = Pattern.compile("[a-z0-9\\-]*");
	
	// constructors --------------------------------------------------------
	public AbstractRoverResource(String version) {
		super(version);
	}

	// API -----------------------------------------------------------------

	public boolean validateBasePath(String basePath, Object context) {
		if (StringUtil.isEmpty(basePath)) {
			setInvalid(log, "Invalid " + context.getClass().getSimpleName(), Util.msg("Missing 'basePath' in #1", YamlUtil.toString(context)));
			return false;
		}
		
		if (!API_BASEPATH_PATTERN.matcher(basePath).matches()) {
			setInvalid(log, "Invalid " + context.getClass().getSimpleName(), Util.msg("'basePath' #1 must have the following format #2", basePath, API_BASEPATH_PATTERN.pattern()));
			return false;
		}
		
		// The pattern alone lets a double hyphen through; it is the separator that
		// AbstractNamespace splits on.
		if (basePath.contains("--")) {
			setInvalid(log, "Invalid basePath '" + basePath + "'", Util.msg("basePath may not contain #1", "--"));
			return false;
		}
		
		// Example: '/orders/' passes the pattern but fails here on the trailing slash.
		if (!basePath.startsWith("/") || basePath.startsWith("//") || basePath.endsWith("/")) {
			setInvalid(log, "Invalid " + context.getClass().getSimpleName(), Util.msg("BasePath #1 must start with '/' and must not end with '/'", basePath));
			return false;
		}

		if (basePath.contains("//")) {
			setInvalid(log, "Invalid " + context.getClass().getSimpleName(), Util.msg("BasePath #1 must not contain '//'", basePath));
			return false;			
		}
		
		// Last check: the stripped path is joined to a localhost base, and Util.isValidUrl must
		// accept the result.
		if (!Util.isValidUrl(Util.buildUrl("http://localhost", Util.stripPath(basePath)))) {
			setInvalid(log, "Invalid " + context.getClass().getSimpleName() + " '" + basePath + "'", Util.msg("BasePath #1 is not a avlid part of a URI", basePath));
			return false;						
		}
		
		return true;
	}
	
	public boolean validateMetricsTenant(String metricsRealm, Object context) {
		// metricsRealm must not be null, because contains is called on it before any other check.
		if (metricsRealm.contains("--")) {
			setInvalid(log, "Invalid metricsRealm '" + metricsRealm + "'", Util.msg("metricsRealm may not contain #1", "--"));
			return false;
		}
		
		if (!METRICS_REALM_PATTERN.matcher(metricsRealm).matches()) {
			setInvalid(log, "Invalid " + context.getClass().getSimpleName(), Util.msg("'metricsRealm' #1 must have the following format #2", metricsRealm, METRICS_REALM_PATTERN.pattern()));
			return false;
		}
		
		return true;
	}
	
	public boolean validateMetricsAccess(String metricsTenant, List<String> access, Object context) {
		if (access.isEmpty()) {
			setInvalid(log, "Missing access in subscritpion for Metrics-Tenat '" + metricsTenant + "'", Util.msg("At least one access specified"));
			return false;
		}
		
		boolean failed = false;
		// This loop does not stop early. Every entry is tried, and each one that makes
		// MetricsTenantAccess.valueOf throw gets its own report. The result is false if at least
		// one entry failed.
		for (String accessValue : access) {
			try {
				MetricsTenantAccess.valueOf(accessValue);
			} catch (Exception e) {
				setInvalid(log, "Invalid access '" + accessValue + "' in subscritpion for Metrics-Tenat '" + metricsTenant + "'", Util.msg("access must be one of #1", MetricsTenantAccess.valueList()));
				failed = true;
			}
		}
		
		return !failed;
	}
	
	public boolean validateFileType(String fileType, Object context) {
		// Only the property name and value are passed on; context is not used.
		return validateNamespaceBuildingProperty("fileType", fileType);
	}
	
	public boolean validateBackendUrl(String property, String url, Object context) {
		// The checks run in the order empty, malformed, localhost. The property name appears in
		// each title and message, which shows the failing field.
		if (StringUtil.isEmpty(url)) {
			setInvalid(log, "Missing '" + property + "'", Util.msg("Specify valid URL for '" + property + "' in #1", YamlUtil.toString(context)));
			return false;
		}
		
		if (!Util.isValidUrl(url)) {
			setInvalid(log, "Invalid '" + property + "'", Util.msg("Specify valid URL for '" + property + "' in #1", YamlUtil.toString(context)));
			return false;
		}
		
		if (Util.isLocalhostUrl(url)) {
			setInvalid(log, "Invalid '" + property + "'", Util.msg("Localhost is not allowed for '" + property + "' in #1", YamlUtil.toString(context)));
			return false;
		}
		
		return true;
	}
	
	public boolean validateEventType(String eventType, Object context) {
		if (StringUtil.isEmpty(eventType)) {
			setInvalid(log, "Invalid " + context.getClass().getSimpleName(), Util.msg("Missing 'eventType' in #1", YamlUtil.toString(context)));
			return false;
		}
		
		if (!EVENT_TYPE_PATTERN.matcher(eventType).matches()) {
			setInvalid(log, "Invalid " + context.getClass().getSimpleName(), Util.msg("'eventType' #1 must have the following format #2", eventType, EVENT_TYPE_PATTERN.pattern()));
			return false;
		}
		
		return true;
	}

	public boolean validateEventTypeScopes(List<Scope> scopes) {
		boolean valid;
		if (scopes != null) {
			// Stops at the first scope whose trigger fails, so later scopes are neither checked
			// nor reported; a null list counts as valid.
			for (Scope scope : scopes) {
				valid = validateTrigger(scope.getTrigger(), scope.getName());
				if (!valid) {
					return false;
				}
			}
		}
		
		return true;
	}	

	public boolean validateTrigger(Trigger trigger, String scope) {
		// check if advancedSelectionFilter is valid
		if (trigger != null) {
			if (trigger.getAdvancedSelectionFilter() != null) {
				ValidationResult vResult = Validator.isValidFilterOperator(trigger.getAdvancedSelectionFilter());
				if (!vResult.isValid()) {
					String context = "";
					// The scope name is added to the title only when it is neither null nor empty;
					// the validator's own error text becomes the message.
					if (scope != null && !"".equals(scope)) {
						context = " for scope" + scope;
					}
					setInvalid(log, "Invalid advancedSelectionFilter" + context, vResult.getValidationError());
					return false;
				}
			}
		}

		return true;
	}
}
