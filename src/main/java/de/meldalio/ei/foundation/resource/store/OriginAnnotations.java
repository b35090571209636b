/*
 * Records where a resource was copied from, as prefixed annotations holding the source's kind, API
 * version, namespace, name and generation. The constructor fills them from a source resource and
 * keeps values the source already carries, so a copy of a copy still names the first source.
 * getOrigin and getOriginGeneration read them back from any object with Kubernetes metadata.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.resource.store.impl.GenericResourceRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.api.model.HasMetadata;

/**
 * originAnnotations are a special type of annotations. They reference the original resource.  
 * 
 *
 */

public class OriginAnnotations extends Decoration {
	private static final long serialVersionUID = 1939258026056506323L;
	
	public final static String ORIGIN_APIVERSION = "origin.apiversion";
	public final static String ORIGIN_KIND = "origin.kind";
	public final static String ORIGIN_NAMESPACE = "origin.namespace";
	public final static String ORIGIN_NAME = "origin.name";
	public final static String ORIGIN_GENERATION = "origin.generation";
	
	public OriginAnnotations () {}
	
	public OriginAnnotations (Resource r) {
		if (r != null) {
			put (r, ORIGIN_KIND, r.getKind());
			put (r, ORIGIN_APIVERSION, r.getApiVersion());
			// Global resources have no namespace, so null is passed and no namespace entry is
			// stored unless the source already carries one.
			put (r, ORIGIN_NAMESPACE, !ResourceUtil.isGlobalResource(r.getResourceClass()) ? r.getNamespace() : null);
			put (r, ORIGIN_NAME, r.getName());	
			// String concatenation turns a missing generation (a null Long) into the text "null",
			// which getOriginGeneration later reads as 0.
			put (r, ORIGIN_GENERATION, r.getMetadata().getGeneration()+"");			
		}
		else {
			// A null source marks every key with "<null>" rather than leaving the map empty.
			with(ORIGIN_KIND, "<null>");
			with(ORIGIN_APIVERSION, "<null>");
			with(ORIGIN_NAMESPACE, "<null>");
			with(ORIGIN_NAME, "<null>");
			with(ORIGIN_GENERATION, "<null>");			

		}
	}
	
	/**
	 * An annotation already on r under the full name wins over defaultValue, and an empty one
	 * falls back to it. For example, copying a resource that already has an origin.kind annotation
	 * keeps that kind, not r's own. A null result adds no entry.
	 */
	private void put (Resource r, String name, String defaultValue) {
		String fullName = getFullName(name);
		String value = r.getAnnotation(fullName);
		if (StringUtil.isEmpty(value))
			value = defaultValue;
		if (value != null) {
			put (fullName, value);
		}
	}
	
	public static long getOriginGeneration (HasMetadata r) {
		try {
			String fullName = new OriginAnnotations().getFullName(ORIGIN_GENERATION);
			String sg = ResourceImpl.getAnnotation(r, fullName);
			
			if (sg == null)
				return 0;

			// Any other text that is not a number, such as "<null>", makes parseLong throw, and
			// the exception is rethrown through Util.throwx.
			if (sg.equals("null"))
				return 0;
			
			return Long.parseLong(sg);
		}
		catch (Exception e) {
			throw Util.throwx (e, "can't get origin-generation of #1", r);
		}	
	}	
	
	public static ResourceRef getOrigin (HasMetadata r) {
		try {
			String apiVersion = ResourceUtil.getAnnotation (r, getFullName(PREFIX, ORIGIN_APIVERSION));		
			String kind = ResourceUtil.getAnnotation (r, getFullName(PREFIX, ORIGIN_KIND));
			String name = ResourceUtil.getAnnotation (r, getFullName(PREFIX, ORIGIN_NAME));
			String namespace = ResourceUtil.getAnnotation (r, getFullName(PREFIX, ORIGIN_NAMESPACE));
					
			// Only the API version decides whether an origin exists; kind, name and namespace may
			// still be null in the returned ref, and the generation is not part of it.
			if (!StringUtil.isNotEmpty(apiVersion))
				return null;
			
			GenericResourceRef rr = new GenericResourceRef();
			rr.setApiVersion(apiVersion);
			rr.setKind (kind);
			rr.setNamespace(namespace);
			rr.setName(name);
						
			return rr;
		}
		catch (Exception e) {
			throw Util.throwx (e, "can't get reference to source of #1", r);
		}	
	}
}
