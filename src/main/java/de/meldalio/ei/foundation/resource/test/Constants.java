/*
 * Shares one string constant whose value equals its own name.
 */
package de.meldalio.ei.foundation.resource.test;

public interface Constants
{
	String JUNIT_TEST_KUBERNETES = "JUNIT_TEST_KUBERNETES";
}
