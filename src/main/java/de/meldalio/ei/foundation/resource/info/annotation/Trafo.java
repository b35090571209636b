/*
 * Names a transformation class on a class, kept at runtime. The bound on value admits only
 * ResourceTrafo subtypes, and repeated uses go into Trafos.
 */
package de.meldalio.ei.foundation.resource.info.annotation;

import de.meldalio.ei.foundation.resource.trafo.ResourceTrafo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Repeatable(Trafos.class)
public @interface Trafo {
	public abstract Class<? extends ResourceTrafo> value();
}
