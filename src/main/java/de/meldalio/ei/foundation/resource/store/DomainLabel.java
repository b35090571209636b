/*
 * Tags a resource with its domain under a prefixed "domain" key, using ResourceUtil.getDomain for
 * real resources and the marker "<null>" when no resource is given.
 */
package de.meldalio.ei.foundation.resource.store;

/**
 * domain labels are simple labels to group resources belonging to a specific domain.
 */

public class DomainLabel extends Decoration {	
	private static final long serialVersionUID = -5510126948185445949L;
	public final static String DOMAIN = "domain";
	
	public DomainLabel () {}
	
	public DomainLabel with (String domain) {
		return (DomainLabel)with (DOMAIN, domain);
	}	

	/**
	 * A non-null item whose domain resolves to null adds no entry, so the map stays empty.
	 */
	public DomainLabel (Resource r) {
		if (r != null) {
			String domain = buildDomainLabel(r);
			if (domain != null) {
				with (DOMAIN, domain);
			}							
		}
		else
			with (DOMAIN, "<null>");
	}
	
	public static String getDomainLabelName () {
		return new DomainLabel().getFullName(DOMAIN);
	}
		
	public static String buildDomainLabel (ResourceItem ri) {		
		return ri instanceof Resource ? ResourceUtil.getDomain((Resource)ri) : null;
	}		
}
