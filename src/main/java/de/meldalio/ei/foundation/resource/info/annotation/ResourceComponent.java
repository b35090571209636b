/*
 * Names a class of the store's ResourceComponent type. That type shares this annotation's simple
 * name, so it is written fully qualified; repeated uses go into ResourceComponents.
 */
package de.meldalio.ei.foundation.resource.info.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(ResourceComponents.class)
public @interface ResourceComponent {
	public abstract Class<? extends de.meldalio.ei.foundation.resource.store.impl.ResourceComponent> value();
}
