/*
 * Names a Resource subclass with optional sub-resources, given in single and array form, and a
 * derived flag that defaults to false. It is kept at runtime, and repeated uses go into
 * TrafoSources.
 */
package de.meldalio.ei.foundation.resource.info.annotation;

import de.meldalio.ei.foundation.resource.store.Resource;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Repeatable(TrafoSources.class)
public @interface TrafoSource {
	public Class<? extends Resource> value();

	public String subResource() default "";

	public String[] subResources() default {};

	public boolean derived() default false;
}
