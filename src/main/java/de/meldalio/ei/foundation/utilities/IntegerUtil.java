package de.meldalio.ei.foundation.utilities;

public class IntegerUtil {
	
	/**
	 * ensure returns the first not null entry of the given entries, if one exists otherwise 'null'
	 * @param is the elements
	 * @return the first element which is not null
	 */
	public static Integer ensure(Integer...is) {
		// Returns null when no arguments are given or all of them are null.
		for (Integer i : is) {
			if (i!=null) return i;
		}
		return null;
	}

}
