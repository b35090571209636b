/*
 * Resolves each expression by using it as a key in the Properties object given at construction.
 */
package de.meldalio.ei.foundation.utilities.base;

import java.util.Properties;

public class SimplePropertyResolver implements PropertyResolver {

	private Properties ps;

	public SimplePropertyResolver(Properties ps) {
		this.ps = ps;
	}

	@Override
	public String resolveProperty(String expression) {
		// Returns null when neither the properties nor their defaults contain the key.
		return ps.getProperty(expression);
	}

}
