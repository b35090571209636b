/*
 * Splits a string once, at the first or last occurrence of a separator, into the text before and
 * after it. The constructor computes both parts and the getters read them back.
 */
package de.meldalio.ei.foundation.utilities;

public class StringSplitter {

	String left;
	String right;

	public StringSplitter(String string, char separator, boolean last) {
		int index;
		if (last) {
			index = string.lastIndexOf(separator);
		} else {
			index = string.indexOf(separator);
		}
		// If the separator is not found, the whole string goes to left and right stays empty, so
		// hasSplit reports false.
		if (index == -1) {
			left = string;
			right = "";
		} else {
			left = string.substring(0, index);
			right = string.substring(index + 1);
		}
	}

	public StringSplitter(String string, String separator, boolean last) {
		int index;
		if (last) {
			index = string.lastIndexOf(separator);
		} else {
			index = string.indexOf(separator);
		}
		if (index == -1) {
			left = string;
			right = "";
		} else {
			left = string.substring(0, index);
			right = string.substring(index + separator.length());
		}
	}

	public String getLeft() {
		return left;
	}

	public String getRight() {
		return right;
	}

	/**
	 * This is also false when the separator ends the string: "key=" split at '=' gives left "key"
	 * and an empty right.
	 */
	public boolean hasSplit() {
		return StringUtil.isNotEmpty(right);
	}

}
