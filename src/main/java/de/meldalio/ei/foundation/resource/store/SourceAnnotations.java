/*
 * Records where a resource came from as source.* annotations (apiVersion, kind, namespace, name,
 * generation) and reads them back from any HasMetadata. The constructor writes values through the
 * inherited with. The static getters resolve each key to its full annotation name with getFullName
 * and look it up on the target. getSource assembles apiVersion, kind, namespace and name into a
 * ResourceRef.
 */
package de.meldalio.ei.foundation.resource.store;

import de.meldalio.ei.foundation.resource.store.impl.GenericResourceRef;
import de.meldalio.ei.foundation.resource.store.impl.ResourceImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.api.model.HasMetadata;

public class SourceAnnotations extends Decoration {

	private static final long serialVersionUID = 703441833406058277L;
	
	public static final String SOURCE_APIVERSION         = "source.apiversion";
	public static final String SOURCE_KIND               = "source.kind";
	public static final String SOURCE_NAMESPACE          = "source.namespace";
	public static final String SOURCE_NAME               = "source.name";
	public static final String SOURCE_GENERATION         = "source.generation";

	public SourceAnnotations() {
	}

	public SourceAnnotations( Resource r ) {
		if( r != null ) {
			with(SOURCE_KIND,r.getKind());
			with(SOURCE_APIVERSION,r.getApiVersion());
			
			// Resources that isGlobalResource reports as global get no namespace entry.
			if( !ResourceUtil.isGlobalResource( r.getResourceClass() ) ) {
				with(SOURCE_NAMESPACE,r.getNamespace());	
			}
			
			with(SOURCE_NAME,r.getName());
			// A null generation becomes the string null here, which getSourceGeneration reads back
			// as 0.
			with(SOURCE_GENERATION,r.getMetadata().getGeneration()+"");
		} else {
			// Without a resource every key still gets the <null> marker, so the set of keys is
			// complete either way.
			with(SOURCE_KIND,"<null>");
			with(SOURCE_APIVERSION,"<null>");
			with(SOURCE_NAMESPACE,"<null>");
			with(SOURCE_NAME,"<null>");
			with(SOURCE_GENERATION,"<null>");
		}
	}

	public static long getSourceGeneration( HasMetadata r ) {
		try {			

			// A throwaway instance is used only to turn the key into its full annotation name.
			String fullName = new SourceAnnotations().getFullName(SOURCE_GENERATION);
			
			String sg = ResourceImpl.getAnnotation(r,fullName);
	
			if( sg == null ) {
				return 0;
			}
	
			// A missing value or the null string means generation 0; any other non-number fails in
			// parseLong and is rethrown through Util.throwx.
			if( sg.equals("null") ) {
				return 0;
			}
	
			return Long.parseLong(sg);	
		} catch( Exception e ) {
			throw Util.throwx(e,"can't get source-generation of #1",r);
		}
	}
	
	public static String getSourceNamespace( HasMetadata r ) {
		return ResourceImpl.getAnnotation(r,new SourceAnnotations().getFullName(SOURCE_NAMESPACE));
	}

	public static String getSourceName( HasMetadata r ) {
		return ResourceImpl.getAnnotation(r,new SourceAnnotations().getFullName(SOURCE_NAME));
	}

	public static String getSourceApiVersion( HasMetadata r ) {
		return ResourceImpl.getAnnotation(r,new SourceAnnotations().getFullName(SOURCE_APIVERSION));
	}

	public static String getSourceKind( HasMetadata r ) {
		return ResourceImpl.getAnnotation(r,new SourceAnnotations().getFullName(SOURCE_KIND));
	}
	
	public static ResourceRef getSource( HasMetadata r ) {
		
		try {
			// Unlike the getters above, these names come from the static getFullName with the
			// explicit prefix ei.meldalio.de.
			String apiVersion = ResourceUtil.getAnnotation(r, getFullName("ei.meldalio.de", SOURCE_APIVERSION));
			String kind       = ResourceUtil.getAnnotation(r, getFullName("ei.meldalio.de", SOURCE_KIND));
			String name       = ResourceUtil.getAnnotation(r, getFullName("ei.meldalio.de", SOURCE_NAME));
			String namespace  = ResourceUtil.getAnnotation(r, getFullName("ei.meldalio.de", SOURCE_NAMESPACE));
			
			// Only apiVersion is checked: without it the resource counts as having no source and
			// null is returned, while kind, namespace and name may still be null in the ref.
			if( !StringUtil.isNotEmpty(apiVersion) ) {
				return null;
			}
			
			GenericResourceRef rr = new GenericResourceRef();
			rr.setApiVersion(apiVersion);
			rr.setKind(kind);
			rr.setNamespace(namespace);
			rr.setName(name);
			
			return rr;
		} catch( Exception e ) {
			throw Util.throwx(e,"can't get reference to source of #1",r);
		}
	}
			
}
