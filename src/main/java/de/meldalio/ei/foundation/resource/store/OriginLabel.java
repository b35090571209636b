package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

/**
 * originLabels are a special type of labels. they allow to track the existence of individual resources, when resources are copied 
 * between different resourceStores. 
 * They are calculated from an original resource and may be inspected in a target resource to check which source originates it.  
 * 
 * As Labels require a maximum length of 63 chars they cannot be build by concatenating distinctive
 * parameters of the source resource. OriginLabels are hash values computed from the source resource's   
 * key.
 * 
 *
 */

public class OriginLabel extends Decoration {
	private static final long serialVersionUID = 7421499913935617640L;
	
	public final static String ORIGIN_UID = "origin.uid";
		
	public OriginLabel () {}
	
	/**
	 * A null resource is labelled with the literal "<null>" instead of a computed uid.
	 */
	public OriginLabel (Resource r) {
		if (r != null) {
			String uid = buildOriginLabel(r);
			with(ORIGIN_UID, uid);
		}
		else
			with(ORIGIN_UID, "<null>");
	}
	
	public static String getOriginLabelName () {
		return new OriginLabel().getFullName(ORIGIN_UID);
	}
		
	/**
	 * An origin uid already carried as a label is reused, so a copy keeps the uid of its first
	 * source. Otherwise the uid is derived from the resource key.
	 */
	public static String buildOriginLabel (Resource r) {
		String uid = r.getLabel(getOriginLabelName());
		if (StringUtil.isEmpty(uid)) {
			String rawUid = ResourceUtil.buildKey(r);
			uid = buildOriginLabel (rawUid);
		}
		return uid;
	}		
	
	/**
	 * Keeps the label short enough for the 63-character limit named above, whatever the length of
	 * the key.
	 */
	public static String buildOriginLabel (String resourceKey) {
		return Util.sh1(resourceKey);
	}		
	
}
