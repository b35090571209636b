/*
 * Checks how a Component subclass reads configuration. A value put in its variables wins over a
 * system property, and a property's own name wins over the aliases declared by PropertyAlias. The
 * upper-case underscore form of a name is looked up too, and the typed getters convert or reject
 * values. Further tests check that secret values are masked in the log and that log levels change
 * through Component and Log. After each test the root level is restored and every cfgtest. system
 * property is cleared, since all tests share them through the JVM.
 */
package de.meldalio.ei.foundation.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class ComponentTest {

	/**
	 * Two aliases map onto cfgtest.url; the test sets only the legacy one, which is found while
	 * cfgtest.url itself is unset.
	 */
	@PropertyAlias(property = "cfgtest.url", alias = "cfgtest.legacy.url")
	@PropertyAlias(property = "cfgtest.url", alias = "cfgtest.older.url")
	static class Settings extends Component {
	}

	/**
	 * The level is read when the test instance is made and put back after each test, because
	 * logLevels changes it.
	 */
	private final Level rootLevel = Log.getLevel();

	@AfterEach
	void restore() {
		Log.setLevel(rootLevel);
		// stringPropertyNames returns a set not backed by the properties, so clearing them while
		// streaming it does not disturb the stream.
		System.getProperties().stringPropertyNames().stream().filter(n -> n.startsWith("cfgtest.")).forEach(System::clearProperty);
	}

	@Test
	void looksUpEachSourceInOrder() {
		Settings s = new Settings();
		assertEquals("fallback", s.getConfigurationProperty("cfgtest.missing", "fallback"));

		System.setProperty("cfgtest.port", "8080");
		// The string 8080 is parsed to an int; the default 1 would apply only if nothing were set.
		assertEquals(8080, s.getIntegerConfigurationProperty("cfgtest.port", 1));
		s.getVariables().put("cfgtest.port", "9090"); // a setter wins over the system property
		assertEquals(9090, s.getIntegerConfigurationProperty("cfgtest.port"));
		s.getVariables().put("CFGTEST_HOSTS", "a, b"); // a setter under the environment form of the name
		// The value is split by the regex ,\s*, so "a, b" gives a and b.
		assertEquals(List.of("a", "b"), s.getListConfigurationProperty("cfgtest.hosts", ",\\s*"));

		System.setProperty("cfgtest.legacy.url", "http://old.example");
		assertEquals("http://old.example", s.getConfigurationProperty("cfgtest.url", null));
		System.setProperty("cfgtest.url", "http://new.example"); // the name itself wins over its aliases
		assertEquals("http://new.example", s.getConfigurationProperty("cfgtest.url", null));

		// an environment variable A_B is found under the property name a.b
		Map.Entry<String, String> env = System.getenv().entrySet().stream()
				.filter(e -> e.getKey().matches("[A-Z]+(_[A-Z]+)+") && System.getProperty(e.getKey().toLowerCase().replace('_', '.')) == null)
				.findFirst().orElse(null);
		// Without such a variable the rest of the test is skipped, not failed.
		assumeTrue(env != null, "no environment variable of the form A_B");
		assertEquals(env.getValue(), s.getConfigurationProperty(env.getKey().toLowerCase().replace('_', '.'), "unset"));
	}

	@Test
	void missingPropertiesAndTypedValues() {
		Settings s = new Settings();
		// Without a default, a missing property throws, and the root cause's message names the
		// property.
		RuntimeException x = assertThrows(RuntimeException.class, () -> s.getConfigurationProperty("cfgtest.absent"));
		assertTrue(Util.getRootCause(x).getMessage().contains("cfgtest.absent"));
		assertThrows(NumberFormatException.class, () -> {
			// A value that is not a number throws NumberFormatException even though a default
			// exists; the default covers only a missing value.
			System.setProperty("cfgtest.count", "many");
			s.getIntegerConfigurationProperty("cfgtest.count", 3);
		});
		assertTrue(s.getBooleanConfigurationProperty("cfgtest.flag", true));
		System.setProperty("cfgtest.flag", "TRUE");
		// Without a default the boolean is read ignoring case, so TRUE is true.
		assertTrue(s.getBooleanConfigurationProperty("cfgtest.flag"));
		assertFalse(s.getBooleanConfigurationProperty("cfgtest.flag", false)); // with a default only exact "true" counts
		// An empty default gives an empty list, not a list holding one empty string.
		assertEquals(List.of(), s.getListConfigurationProperty("cfgtest.none", ",", ""));
	}

	@Test
	void secretsAreLoggedObfuscated() {
		Settings s = new Settings();
		ListAppender<ILoggingEvent> logged = new ListAppender<>();
		logged.start();
		// The capture is attached to the logger of Settings, the class of the component, which
		// receives the lookup's log line.
		Logger logger = (Logger) LoggerFactory.getLogger(Settings.class);
		logger.addAppender(logged);
		Level level = logger.getLevel();
		logger.setLevel(Level.INFO); // other tests may have turned the log level down
		try {
			System.setProperty("cfgtest.password", "secret-password");
			// With 3 as the third argument, the returned value stays plain while the log shows
			// only the first and last three characters, sec and ord, with X in between.
			assertEquals("secret-password", s.getConfigurationProperty("cfgtest.password", null, 3));
			String log = logged.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.joining("\n"));
			assertTrue(log.contains("cfgtest.password=secXXXXXXXXXord"), log);
			assertFalse(log.contains("secret-password"), log);
		} finally {
			// The logger's own level is restored and the appender removed, so the capture does not
			// reach other tests.
			logger.setLevel(level);
			logger.detachAppender(logged);
		}
	}

	@Test
	void logLevels() {
		Settings s = new Settings();
		// The level name is accepted in lower case; DEBUG makes isVerbose true, while WARN does
		// not.
		s.setLogLevel("debug");
		assertEquals(Level.DEBUG, Log.getLevel());
		assertTrue(s.isVerbose());
		s.setLogLevel("loud"); // unknown levels fall back to WARN
		assertEquals(Level.WARN, Log.getLevel());
		assertFalse(s.isVerbose());
		// initializeLogLevel reads the level from the variables under Component.LOG_LEVEL.
		s.getVariables().put(Component.LOG_LEVEL, "error");
		s.initializeLogLevel();
		assertEquals(Level.ERROR, Log.getLevel());
		Log.setLevel("cfgtest.logger", Level.TRACE);
		assertEquals(Level.TRACE, Log.getLevel("cfgtest.logger"));
		// Log.msg puts each #n argument in quotes and writes a placeholder with no argument as
		// <#n>.
		assertEquals("a 'x' b '5' c '<#3>'", Log.msg("a #1 b #2 c #3", "x", 5));
	}
}
