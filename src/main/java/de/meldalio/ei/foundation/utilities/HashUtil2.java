package de.meldalio.ei.foundation.utilities;

public class HashUtil2 {
	
	/**
	 * returns the given value prefixed with "hashandsalt-"
	 * @param value
	 * @return the prefixed value
	 */
	public static String hashAndSalt(String value){
		// The value is kept unchanged after the fixed prefix.
		return "hashandsalt-" + value;
	}

}
