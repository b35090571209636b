/*
 * Attaches one string to a class, readable at runtime; it is not repeatable, so each class carries
 * at most one.
 */
package de.meldalio.ei.foundation.resource.info.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Domain {
	public abstract String value();
}
