package de.meldalio.ei.foundation.utilities;

public class HashUtil {
	
	/**
	 * returns the sha1 hash of the given value prefixed with "salt-"
	 * @param value
	 * @return hash and salt
	 */
	public static String hashAndSalt(String value){
		// The result is always the Util.sh1 value with the fixed prefix "salt-".
		String hash = Util.sh1(value);
		return "salt-" + hash;
	}

}
