/*
 * Builds one label tying a resource to its source by passing the key from ResourceUtil.buildKey
 * through Util.sh1, and resolves the full names of that label and its legacy variant.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.utilities.Util;

public class SourceLabel extends Decoration {

	private static final long serialVersionUID = 703441833406058277L;

	public static final String SOURCE_UID = "source.uid";
	
	public static final String SOURCE_UID_LEGACY = "source.uid.legacy";
	
	/**
	 * Static and mutable: once set, every label built afterwards through
	 * buildSourceLabel(ResourceItem) ends in -LEGACY; buildSourceLabel(String) never adds it.
	 */
	public static boolean legacy = false;

	public SourceLabel() {
	}

	public SourceLabel( Resource r ) {
		if( r != null ) {			
			String uid = buildSourceLabel(r);
			
			with(SOURCE_UID,uid);
		} else {
			with(SOURCE_UID,"<null>");
		}
	}

	public static String getSourceLabelName() {
		return new SourceLabel().getFullName(SOURCE_UID);
	}

	public static String getSourceLabelNameLegacy() {
		return new SourceLabel().getFullName(SOURCE_UID_LEGACY);
	}
	
	public static String buildSourceLabel( ResourceItem ri ) {
		String rawUid = ResourceUtil.buildKey(ri);
		
		String uid = buildSourceLabel(rawUid);
		
		if( legacy ) {
			uid = uid + "-LEGACY";
		}
		
		return uid; 
	}
	
	public static String buildSourceLabel( String resourceKey ) {
		return Util.sh1(resourceKey);
	}
	
}
