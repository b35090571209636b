package de.meldalio.ei.foundation.utilities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lets a Component read property() also under the name alias().
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(PropertyAliases.class)
public @interface PropertyAlias {
	public abstract String property();

	public abstract String alias();
}
