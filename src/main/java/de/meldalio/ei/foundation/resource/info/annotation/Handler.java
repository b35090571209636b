/*
 * Names a handler class on a class, kept at runtime. The bound on value admits only
 * ResourceHandler subtypes, and repeated uses go into Handlers.
 */
package de.meldalio.ei.foundation.resource.info.annotation;

import de.meldalio.ei.foundation.resource.store.ResourceHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(Handlers.class)
public @interface Handler {
	public abstract Class<? extends ResourceHandler> value();
}
