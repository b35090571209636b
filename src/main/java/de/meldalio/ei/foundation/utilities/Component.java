/*
 * Base class that gives subclasses message-returning log helpers, runtime-exception helpers and a
 * layered configuration lookup. A property is resolved from the variables map (exact name, then
 * its Util.makeEnvVariable form), then system properties, then environment variables (exact, then
 * converted name). Only if all of these miss are the @PropertyAlias aliases of the runtime class
 * tried the same way, and after that the default. Every value found is logged at info, optionally
 * masked. Typed getters parse the resolved string, and the level read from "log.level" sets both
 * the global log level and the verbose flag.
 */
package de.meldalio.ei.foundation.utilities;

import ch.qos.logback.classic.Level;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.foundation.utilities.measure.StopWatch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract based class for system JAR.
 */
public abstract class Component {
	private static final Logger log = LoggerFactory.getLogger(Component.class);

	public static final String LOG_LEVEL = "log.level";

	public static final String JAVA_TOOL_OPTIONS = "JAVA_TOOL_OPTIONS";

	/**
	 * In-memory overrides, checked before system properties and the environment under both the
	 * exact and the converted name.
	 */
	private Map<String, String> variables = new HashMap<String, String>();

	/**
	 * True when the level set by setLogLevel is below INFO, that is DEBUG, TRACE or ALL.
	 */
	private boolean verbose;

	/**
	 * Leaves the current level untouched when log.level is absent or empty; the absent case still
	 * logs a default-value line at info.
	 */
	public void initializeLogLevel() {
		String l = getConfigurationProperty(LOG_LEVEL, null);

		if (StringUtil.isNotEmpty(l)) {
			setLogLevel(l);
		}
	}

	public void setLogLevel(String logLevel) {
		// Unknown text falls back to WARN: "debug" gives DEBUG and verbose true, while "chatty"
		// gives WARN and verbose false.
		Level l = Level.toLevel(logLevel, Level.WARN);

		Log.setLevel(l);

		verbose = !l.isGreaterOrEqual(Level.INFO);
	}

	/**
	 * The trace and debug helpers build the text, including YAML or JSON serialization, whether or
	 * not the level is enabled, and return it so callers can reuse it, for instance as an
	 * exception message.
	 */
	protected String traceYaml(Logger log, String message, Object o) {
		String msg = message + "\n" + YamlUtil.toString(o);

		log.trace(msg);

		return msg;
	}

	protected String traceYaml(Logger log, Object o) {
		String msg = YamlUtil.toString(o);

		log.trace(msg);

		return msg;
	}

	protected String traceJson(Logger log, String message, Object o) {
		String msg = message + "\n" + JsonUtil.toString(o);

		log.trace(msg);

		return msg;
	}

	protected String traceJson(Logger log, Object o) {
		String msg = JsonUtil.toString(o);

		log.trace(msg);

		return msg;
	}

	/**
	 * Util.msg fills the #n placeholders from objects before logging.
	 */
	protected String trace(Logger log, String message, Object... objects) {
		String msg = Util.msg(message, objects);

		log.trace(msg);

		return msg;
	}

	protected String trace(Logger log, Throwable cause, String message, Object... objects) {
		String msg = Util.msg(message, objects);

		log.trace(msg, cause);

		return msg;
	}

	protected String debugYaml(Logger log, String message, Object o) {
		String msg = message + "\n" + YamlUtil.toString(o);

		log.debug(msg);

		return msg;
	}

	protected String debugYaml(Logger log, Object o) {
		String msg = YamlUtil.toString(o);

		log.debug(msg);

		return msg;
	}

	protected String debugJson(Logger log, String message, Object o) {
		String msg = message + "\n" + JsonUtil.toString(o);

		log.debug(msg);

		return msg;
	}

	protected String debugJson(Logger log, Object o) {
		String msg = JsonUtil.toString(o);

		log.debug(msg);

		return msg;
	}

	protected String debug(Logger log, String message, Object... objects) {
		String msg = Util.msg(message, objects);

		log.debug(msg);

		return msg;
	}

	protected String debug(Logger log, Throwable cause, String message, Object... objects) {
		String msg = Util.msg(message, objects);

		log.debug(msg, cause);

		return msg;
	}

	protected String info(Logger log, String message, Object... objects) {
		return info(log, (Throwable) null, message, objects);
	}

	protected String info(Logger log, StopWatch sw, String message, Object... objects) {
		// Stopping the watch first yields the elapsed milliseconds, which are appended before
		// placeholders are filled: "loaded #1" with 120 ms becomes "loaded #1 in 120 ms".
		long time = sw.stop();
		sw.log(log);
		return info(log, (Throwable) null, message + " in " + time + " ms", objects);
	}

	/**
	 * The no-cause info variant passes a null Throwable here, so the message is logged without a
	 * stack trace.
	 */
	protected String info(Logger log, Throwable cause, String message, Object... objects) {
		String msg = Util.msg(message, objects);

		log.info(msg, cause);

		return msg;
	}

	protected String warn(Logger log, String message, Object... objects) {
		String msg = Util.msg(message, objects);

		log.warn(msg);

		return msg;
	}

	protected String warn(Logger log, Throwable cause, String message, Object... objects) {
		String msg = Util.msg(message, objects);

		log.warn(msg, cause);

		return msg;
	}

	protected String error(Logger log, String message, Object... objects) {
		return error(log, null, message, objects);
	}

	public String error(Logger log, Throwable cause, String message, Object... objects) {
		String msg = Util.msg(message, objects);

		log.error(msg, cause);

		return msg;
	}

	/**
	 * Build message.
	 * 
	 * @param message The message.
	 * @param objects Placeholder as objects.
	 * @return The msg.
	 */
	protected String msg(String message, Object... objects) {
		return Util.msg(message, objects);
	}

	/**
	 * Throw RuntimeException with cause and message. If objects are transmitted
	 * then placeholder are filled. Et voila.
	 * 
	 * @param cause   The cause.
	 * @param message The message.
	 * @param objects Place holders.
	 * @param <T>     Any return type the compiler requires.
	 * @return * throws RuntimeException
	 */
	public <T> T throwx(Throwable cause, String message, Object... objects) {
		throw new RuntimeException(msg(message, objects), cause);
	}

	/**
	 * Throw RuntimeException with message. If objects are transmitted then
	 * placeholder are filled. Et voila.
	 * 
	 * @param message The message.
	 * @param objects Place holders.
	 * @param <T>     Any return type the compiler requires.
	 * @return * throws RuntimeException
	 */
	protected <T> T throwx(String message, Object... objects) {
		throw new RuntimeException(msg(message, objects));
	}

	public boolean getBooleanConfigurationProperty(String propertyName, boolean defaultValue) {
		// The default is turned into "true" or "false" text and only the exact lowercase "true"
		// counts, so "TRUE" or "yes" yield false; the one-argument variant uses
		// Boolean.parseBoolean, which ignores case, but needs the property to exist.
		String v = getConfigurationProperty(propertyName, "" + defaultValue);

		return StringUtil.isEquals(v, "true");
	}

	public boolean getBooleanConfigurationProperty(String propertyName) {
		String v = getConfigurationProperty(propertyName);

		return Boolean.parseBoolean(v);
	}

	public int getIntegerConfigurationProperty(String propertyName, int defaultValue) {
		// Non-numeric text such as "5 " or "1e3" makes Integer.parseInt throw
		// NumberFormatException, which is not caught here; the long getters behave the same with
		// Long.parseLong.
		String v = getConfigurationProperty(propertyName, "" + defaultValue);

		return Integer.parseInt(v);
	}

	public int getIntegerConfigurationProperty(String propertyName) {
		// Without a default, an absent property makes getConfigurationProperty(String) throw
		// before any parsing.
		String v = getConfigurationProperty(propertyName);

		return Integer.parseInt(v);
	}

	public long getLongConfigurationProperty(String propertyName, long defaultValue) {
		String v = getConfigurationProperty(propertyName, "" + defaultValue);

		return Long.parseLong(v);
	}

	public long getLongConfigurationProperty(String propertyName) {
		String v = getConfigurationProperty(propertyName);

		return Long.parseLong(v);
	}

	/**
	 * A missing or empty value gives a new empty list; the delimiter is a regular expression for
	 * String.split, so "a,b" with "," yields a and b, but a literal "." or "|" must be escaped.
	 */
	public List<String> getListConfigurationProperty(String propertyName, String delimiter, String defaultValue) {
		String v = getConfigurationProperty(propertyName, defaultValue);

		if (StringUtil.isEmpty(v)) {
			return new ArrayList<>();
		}

		return StringUtil.makeStringList(v.split(delimiter));
	}

	public List<String> getListConfigurationProperty(String propertyName, String delimiter) {
		String v = getConfigurationProperty(propertyName);

		if (StringUtil.isEmpty(v)) {
			return new ArrayList<>();
		}

		return StringUtil.makeStringList(v.split(delimiter));
	}

	/**
	 * Find value for property and provide something useful when not found.
	 * 
	 * @param propertyName  The searched property name.
	 * @param defaultValue  The default value.
	 * 
	 * @return The property.
	 */
	public String getConfigurationProperty(String propertyName, String defaultValue) {
		// -1 keeps the logged value unmasked.
		return getConfigurationProperty(propertyName, defaultValue, -1);
	}

	public Set<String> getPropertyAliases(String propertyName) {
		try {
			Set<String> aliases = new HashSet<>();

			for (PropertyAlias pa : ReflectionUtil.getAnnotations(getClass(), PropertyAlias.class)) {
				if (StringUtil.isEquals(propertyName, pa.property())) {
					aliases.add(pa.alias());
				}
			}

			return aliases;
		} catch (Exception e) {
			throw Util.throwx(e, "can't get aliases for property #1", propertyName);
		}
	}

	/**
	 * Find value for property and provide something useful when not found. If the
	 * value is found it is logged w/ obfuscation.
	 * 
	 * @param propertyName      The searched property name.
	 * @param defaultValue      The default value.
	 * @param obfuscateVisible  Value >0 for obfuscation: chars left/right visible of value, else string is not obfuscated.
	 * 
	 * @return The property.
	 */
	public String getConfigurationProperty(String propertyName, String defaultValue, int obfuscateVisible) {
		try {
			// The direct lookup passes no original name, so its log line carries no alias tag.
			String v = doGetConfigurationProperty(propertyName, null, obfuscateVisible);

			if (v == null) {
				// Aliases are only consulted when the name itself is unset; the first alias with a
				// value wins and is logged together with the original name.
				loop: for (String alias : getPropertyAliases(propertyName)) {
					v = doGetConfigurationProperty(alias, propertyName, obfuscateVisible);

					if (v != null) {
						break loop;
					}
				}
			}

			// a default??
			if (v == null) {
				// The default, even a null one, is logged at info with its source; a masked
				// default uses the same visible count at each end.
				v = defaultValue;
				info(log, "Property: #1=#2 (Source=Defautl-Value)", propertyName,
						obfuscateVisible > 0 ? StringUtil.obfuscate(v, obfuscateVisible, obfuscateVisible) : v);
			}

			return v;
		} catch (Exception e) {
			// Any failure, including one from alias reflection, surfaces as a runtime exception
			// naming the property.
			throw Util.throwx(e, "can't get property #1", propertyName);
		}
	}

	public String getConfigurationProperty(String propertyName) {
		try {
			// A null default lets the check below detect an absent property.
			String v = getConfigurationProperty(propertyName, null);

			if (v == null) {
				Util.throwx("Property #1 not found", propertyName);
			}

			return v;
		} catch (Exception e) {
			throw Util.throwx(e, "can't get property #1", propertyName);
		}
	}

	/**
	 * Upper-cases with the default locale, then turns dots into underscores: "log.level" becomes
	 * "LOG_LEVEL".
	 */
	public static String makeEnvVariable(String systemPropertyName) {
		return systemPropertyName.toUpperCase().replace('.', '_');
	}

	private String doGetConfigurationProperty(String propertyName, String originalPropertyName) {
		return doGetConfigurationProperty(propertyName, originalPropertyName, -1);
	}

	private String doGetConfigurationProperty(String propertyName, String originalPropertyName, int obfuscateVisible) {
		try {
			// The variables map wins over system properties, which win over environment variables;
			// for the map and the environment the exact name is tried before the converted one.
			String source = "";

			// a override?
			String v = variables.get(propertyName);

			if (v != null) {
				source = "Setter";
			}

			if (v == null) {
				v = variables.get(Util.makeEnvVariable(propertyName));

				// The source label is set even when this lookup also misses; any later hit
				// overwrites it, and a value that stays null is not logged.
				source = "Setter";
			}

			// in system properties?
			if (v == null) {
				v = System.getProperty(propertyName);

				if (v != null) {
					source = "System-Property";
				} else {
					// in environment?
					v = System.getenv(propertyName);

					if (v != null) {
						source = "Environment-Variable";
					} else {
						// already converted environment variable?
						String vc = Util.makeEnvVariable(propertyName);

						v = System.getenv(vc);
						if (v != null) {
							// The source text records the name mapping, so the log shows which
							// converted variable supplied the value.
							source = "Environment-Variable " + propertyName + "->" + vc;
						}
					}
				}
			}

			// log if possible
			if (v != null) {
				String alias = originalPropertyName == null ? "" : "(Alias=" + originalPropertyName + ")";
				getLogger().info("Property: {}={} (Source={}) {}", propertyName,
						obfuscateVisible > 0 ? StringUtil.obfuscate(v, obfuscateVisible, obfuscateVisible) : v, source,
						alias);
			}

			return v;
		} catch (Exception e) {
			throw Util.throwx(e, "can't get property #1", propertyName);
		}
	}

	@JsonIgnore
	public Logger getLogger() {
		// Looks up the logger for the runtime class so messages carry the subclass name; the
		// static logger is only a fallback if the factory returns null.
		Logger l = LoggerFactory.getLogger(getClass());

		if (l == null) {
			l = log;
		}

		return l;
	}

	protected void checkProperty(String propertyName, String propertyValue) {
		checkProperty(propertyName, propertyValue, false);
	}

	protected void checkProperty(String propertyName, String propertyValue, boolean obfuscate) {
		// Null or empty values are rejected with the property name; accepted ones are logged.
		if (StringUtil.isEmpty(propertyValue)) {
			throw Util.throwx("Property #1 missing", propertyName);
		}

		logProperty(propertyName, propertyValue, obfuscate);
	}

	protected void logProperty(String propertyName, String propertyValue) {
		logProperty(propertyName, propertyValue, false);
	}

	protected void logProperty(String propertyName, String propertyValue, boolean obfuscate) {
		if (StringUtil.isNotEmpty(propertyValue)) {
			// Masking here always keeps five characters at each end, and the line goes to the
			// static Component logger rather than to getLogger().
			log.info("Property: " + propertyName + "=" + (obfuscate ? StringUtil.obfuscate(propertyValue, 5, 5) : propertyValue));
		}
	}

	/**
	 * @return the variables
	 */
	public Map<String, String> getVariables() {
		return variables;
	}

	/**
	 * @return the verbose
	 */
	public boolean isVerbose() {
		return verbose;
	}

	/**
	 * @param variables the variables to set
	 */
	public void setVariables(final Map<String, String> variables) {
		// Replaces the map itself, so later changes to the caller's map are seen by lookups; a
		// null map makes every lookup fail with a wrapped NullPointerException.
		this.variables = variables;
	}

	/**
	 * @param verbose the verbose to set
	 */
	public void setVerbose(final boolean verbose) {
		this.verbose = verbose;
	}
}
