/*
 * Converts Feature resources into registered utilities feature objects and activates them through
 * FeatureManager. createFeature looks up the class by the Java form of the resource name and
 * clones the spec into it. activateFeatures loops over a collection, and each item is converted
 * and activated on its own, so one bad feature does not stop the rest.
 */
package de.meldalio.ei.foundation.resource.roof.feature.model;

import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.utilities.Util;
import de.meldalio.ei.foundation.utilities.YamlUtil;
import de.meldalio.ei.foundation.utilities.feature.FeatureManager;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FeatureUtil {

	private static final Logger log = LoggerFactory.getLogger( FeatureUtil.class );
	
	public static de.meldalio.ei.foundation.utilities.feature.Feature createFeature( Feature f ) {
		try {
			String fcName = ResourceUtil.resourceName2JavaName( f.getName() );
			// A null result means no class is registered under this name; the method then logs a
			// warning and returns null instead of throwing.
			Class<? extends de.meldalio.ei.foundation.utilities.feature.Feature > fc = FeatureManager.getFeature(fcName);
			if ( fc == null ) {
				log.warn("Feature '{}' not registered", fcName );
				return null;
			}
			return (de.meldalio.ei.foundation.utilities.feature.Feature) YamlUtil.cloneObject(f.getSpec(), fc);
		}
		catch (Exception e) {
			// Any other failure, such as a failed clone, is wrapped by Util.throwx and rethrown,
			// with the resource passed along as context.
			throw Util.throwx( e, "can't create feature by #1", f );
		}
	}

	public static void activateFeatures( Collection<Feature> features ) {
		try {
			// Errors for a single feature are caught inside activateFeature, so this outer catch
			// only sees failures of the loop itself, such as a null collection.
			for ( Feature f : features ) {
				activateFeature(f);
			}
		}
		catch ( Exception e ) {
			log.warn( "can't register features '" + features + "'", e );
		}
	}

	private static void activateFeature(Feature f) {
		try {
			de.meldalio.ei.foundation.utilities.feature.Feature _f = createFeature(f);
			// Unregistered features come back as null and are skipped without activation.
			if ( _f != null ) {
				FeatureManager.activateFeature( _f );
			}
		}
		catch ( Exception e ) {
			log.warn( "can't register feature '" + f + "'", e );
		}
	}
}
