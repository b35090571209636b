package de.meldalio.ei.foundation.resource.store;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * specifies a resource class of this stereotype is derived from a backend resource 
 * and not managed by TCP in any way.
 *   
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DerivedResource {
}
