/*
 * Fills the basic resource info for a resource class, then inspects the public getters of its spec
 * class. Only no-argument getters that are neither getClass nor marked with JsonIgnore are
 * considered, and each one's property name and return type are derived.
 */
package de.meldalio.ei.foundation.resource.info.builder;

import com.fasterxml.jackson.annotation.JsonIgnore;

import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceSpec;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceInfoBuilder extends ItemInfoBuilder {

    private static final Logger log = LoggerFactory.getLogger(ResourceInfoBuilder.class);

    /**
     * The spec returned by spec() must be non-null here, because its runtime class is read
     * directly.
     */
    public void fill(ResourceInfo ri, Class<? extends Resource> rc) {

        try {

            fillResourceInfo(ri, rc, false);

            Resource r = rc.getConstructor().newInstance();

            ResourceSpec rs = r.spec();

            @SuppressWarnings("unchecked")
            Class<? extends ResourceSpec> rsc = (Class<? extends ResourceSpec>) rs.getClass();

            // getMethods returns public methods only, including inherited ones.
            for (Method m : rsc.getMethods()) {

                if (m.getParameterCount() != 0)
                    continue;

                if (!m.getName().startsWith("get"))
                    continue;

                if (m.getName().equals("getClass"))
                    continue;

                if (m.getAnnotation(JsonIgnore.class) != null)
                    continue;

                // Drops the get prefix and lowercases the next letter, so getFooBar becomes fooBar
                // and getX becomes x.
                String name = m.getName().substring(3, 4).toLowerCase() + m.getName().substring(4);
                Class<?> t = m.getReturnType();

                // For non-Resource collection types, the generic return type is cast to
                // ParameterizedType, which needs a raw collection to be declared with a type
                // argument.
                if (!Resource.class.isAssignableFrom(t) && Collection.class.isAssignableFrom(t)) {

                    ParameterizedType at = (ParameterizedType) m.getGenericReturnType();

                    Type type = at.getActualTypeArguments()[0];
                }
            }

        } catch (Exception e) {
            error(log, e, "can't build info for class #1", rc);
        }
    }
}
