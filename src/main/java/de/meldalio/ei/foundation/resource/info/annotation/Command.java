/*
 * Runtime-visible, class-level annotation naming a class. Repeated uses are stored in a Commands
 * container, while a single use stays a bare Command.
 */
package de.meldalio.ei.foundation.resource.info.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(Commands.class)
public @interface Command {
	public abstract Class<?> value();
}
