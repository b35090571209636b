/*
 * Returns the value with a fixed prefix, so "abc" becomes "hashandsalt-abc".
 */
package de.meldalio.ei.foundation.utilities.base;

public class HashUtil2 {

	public static String hashAndSalt(String value) {
		return "hashandsalt-" + value;
	}
}
