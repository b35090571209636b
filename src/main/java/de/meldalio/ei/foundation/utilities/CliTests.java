package de.meldalio.ei.foundation.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A simple class to test with dependencies, e.g. kubernetes.
 */
public class CliTests extends Tests {
	private static final Logger log = LoggerFactory.getLogger(CliTests.class);

	@Override
	protected void execute(Object result) {
		// Only a Throwable result fails: it is logged and rethrown wrapped. Any other result is
		// accepted.
		if (result instanceof Throwable) {
			String msg = "can't do";
			log.error(msg, result);
			throw new RuntimeException(msg, (Throwable) result);
		}
	}
}
