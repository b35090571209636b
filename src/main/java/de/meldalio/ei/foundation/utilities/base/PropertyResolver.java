/*
 * Defines how an expression string is resolved to a property value.
 */
package de.meldalio.ei.foundation.utilities.base;

public interface PropertyResolver {

	public String resolveProperty(String expression);
}
