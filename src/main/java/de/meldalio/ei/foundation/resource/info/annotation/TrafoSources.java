/*
 * Holds repeated TrafoSource uses, with the same runtime retention and class target as
 * TrafoSource.
 */
package de.meldalio.ei.foundation.resource.info.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TrafoSources {
	public TrafoSource[] value();
}
