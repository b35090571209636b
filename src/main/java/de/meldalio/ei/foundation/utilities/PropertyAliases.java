/*
 * Holder the compiler uses when PropertyAlias is written more than once on a type;
 * ReflectionUtil.getAnnotations unwraps it.
 */
package de.meldalio.ei.foundation.utilities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Container for repeated PropertyAlias.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PropertyAliases {
	/**
	 * RUNTIME retention on both annotations lets reflection see them.
	 */
	public abstract PropertyAlias[] value();
}
