/*
 * Holds repeated Handler uses, with the runtime retention and class target that Java requires of a
 * repeatable annotation's container.
 */
package de.meldalio.ei.foundation.resource.info.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Handlers {
	public abstract Handler[] value();
}
