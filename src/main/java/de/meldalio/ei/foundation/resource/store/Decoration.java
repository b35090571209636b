package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.HashMap;

/**
 * Decorations are a special type of name-value-pairs. 
 * Decorations are part of resources metadata. The concept of decorations 
 * is enforced by this class sets the prefix for each name-value-pair.<br>
 * 
 */
public class Decoration extends HashMap<String,String> {
	private static final long serialVersionUID = 5779159039342011200L;
	
	public final static String PREFIX = "ei.meldalio.de";
	String prefix = PREFIX;
		
	public Decoration () {}
	public Decoration (String prefix) { 
		// Only the stripped form of the given prefix is kept, so later full names are built from
		// that.
		this.prefix = Util.stripPath(prefix);
	}
	
	public Decoration with (String name, String value) { 
		return with (prefix, name, value);
	}	
	
	/**
	 * Stores under the given prefix, not this instance's. Reusing a full name overwrites the
	 * earlier value.
	 */
	public Decoration with (String prefix, String name, String value) { 
		put (getFullName (prefix, name), value);
		return this;
	}
	
	public static String getFullName (String prefix, String name) {
		// A null or empty prefix gives the bare name, e.g. prefix "ei.meldalio.de" and name
		// "domain" give "ei.meldalio.de/domain".
		return (StringUtil.isNotEmpty(prefix) ? prefix+"/" : "") + name;	 
	}		
	
	public String getFullName (String name) {
		return getFullName (prefix, name);
	}	

	public String getPrefix () {
		return prefix;
	}
}
