/*
 * Holds repeated ResourceComponent uses; getAnnotationsByType returns them as one array whether a
 * class has one or several.
 */
package de.meldalio.ei.foundation.resource.info.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ResourceComponents {
	public abstract ResourceComponent[] value();
}
