package de.meldalio.ei.foundation.utilities;

/**
 * Implementing classes can use these constants without qualification.
 */
public interface Constants {
	/**
	 * If this environment variable is found with value true, then tests are not executed.
	 */
	String JUNIT_TEST_DISABLED = "disabled";
}
