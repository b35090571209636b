/*
 * Declares at runtime that a class uses the given resource class, with usage types, sub-resources
 * and a derived flag. Repeated uses go into ResourceUsages.
 */
package de.meldalio.ei.foundation.resource.info.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(ResourceUsages.class)
public @interface ResourceUsage {
	public abstract Class<?> value();

	/**
	 * Single and array forms exist side by side for both types and sub-resources; this single form
	 * defaults to read.
	 */
	public abstract ResourceUsageType type() default ResourceUsageType.read;

	public abstract ResourceUsageType[] types() default {};

	public abstract String subResource() default "";

	public abstract String[] subResources() default {};

	public abstract boolean derived() default false;
}
