/*
 * Names a Resource subclass with a derived flag that defaults to false, kept at runtime on
 * classes. Repeated uses go into TrafoInfos.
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
@Repeatable(TrafoInfos.class)
public @interface TrafoInfo {
	public Class<? extends Resource> value();

	public boolean derived() default false;
}
