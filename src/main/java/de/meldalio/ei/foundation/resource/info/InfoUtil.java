/*
 * Static helpers that read resource annotations through ReflectionUtil and load classes named in
 * info objects. getUsedResources and getResourceClasses call each other to flatten @ResourceUsage
 * chains into Resource classes. The component lookups read @ResourceComponent. The handler helpers
 * filter a handler's used resources by usage type before loading each class by name.
 */
package de.meldalio.ei.foundation.resource.info;

import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceHandler;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.foundation.utilities.ReflectionUtil;
import de.meldalio.ei.foundation.utilities.StringSplitter;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.HashSet;
import java.util.Set;

public class InfoUtil {
    /**
     * Derives the domain in two steps: take the left part of the split at '/', then the right part
     * of splitting that at '.'. Any failure is rethrown with the package name.
     */
    public static String calculateDomain(String packageName) {
        try {
            StringSplitter slashSplit = new StringSplitter(packageName, '/', true);
            StringSplitter dotSplit = new StringSplitter(slashSplit.getLeft(), '.', true);
            return dotSplit.getRight();
                        
        } catch (Exception e) {
            throw Util.throwx(e, "can't extract domain from #1", packageName);
        }
    }

    /**
     * Results are collected in a HashSet, so duplicates collapse and the array order is
     * unspecified. There is no visited set, so usage annotations must not form a cycle between
     * non-Resource classes.
     */
    public static Class<? extends Resource>[] getUsedResources(Class<?> c) {
        Set<Class<? extends Resource>> rcs = new HashSet<>();

        for (ResourceUsage ru : ReflectionUtil.getAnnotations(c, ResourceUsage.class)) {
            for (Class<? extends Resource> rc : getResourceClasses(ru)) {
                rcs.add(rc);
            }
        }
        return Util.makeArray(rcs, Class.class);
    }

    public static Class<? extends Resource>[] getResourceClasses(ResourceUsage ru) {
        Class<?> ruc = ru.value();

        if (Resource.class.isAssignableFrom(ruc)) {
            return new Class[] {(Class<? extends Resource>) ruc};
        } else {
            return getUsedResources(ruc);
        }
    }

    public static Class<? extends ResourceComponent>[] getResourceComponents(Class<?> c) {
        Set<Class<? extends ResourceComponent>> rcs = new HashSet<>();

        // The annotation is fully qualified because its simple name clashes with the imported
        // ResourceComponent class.
        for (de.meldalio.ei.foundation.resource.info.annotation.ResourceComponent ru : ReflectionUtil.getAnnotations(c,
                de.meldalio.ei.foundation.resource.info.annotation.ResourceComponent.class)) {
            rcs.add(ru.value());
        }
        return Util.makeArray(rcs, Class.class);
    }

    public static Class<? extends ResourceComponent> getResourceComponent(Class<?> c) {
        Set<Class<? extends ResourceComponent>> rcs = new HashSet<>();

        for (de.meldalio.ei.foundation.resource.info.annotation.ResourceComponent ru : ReflectionUtil.getAnnotations(c,
                de.meldalio.ei.foundation.resource.info.annotation.ResourceComponent.class)) {
            rcs.add(ru.value());
        }

        // Counts distinct classes, so repeated annotations naming the same class still yield that
        // class; with no annotation the result is null.
        if (rcs.size() == 0) {
            return null;
        } else if (rcs.size() == 1) {
            return rcs.iterator().next();
        } else {
            throw Util.throwx("Too many @ResourceComponent annotations found in class #1", c);
        }
    }

    public static Class<? extends Resource> getResourceClass(ResourceInfo ri) throws ClassNotFoundException {
        // Class.forName loads and initializes the class through this class's loader; a missing
        // class surfaces as ClassNotFoundException.
        Class<?> resourceClass = Class.forName(ri.getClassName());
        
        if (!Resource.class.isAssignableFrom(resourceClass)) {
            Util.throwx("Class #1 is not a Resource", ri.getClassName());
        }
        return (Class<? extends Resource>) resourceClass;
    }

    public static Class<? extends ResourceHandler<Resource>> getResourceHandlerClass(ResourceHandlerInfo rhi)
            throws ClassNotFoundException {
        Class<?> handlerClass = Class.forName(rhi.getClassName());
        
        if (!ResourceHandler.class.isAssignableFrom(handlerClass)) {
            Util.throwx("Class #1 is not a ResourceHandler", rhi.getClassName());
        }
        return (Class<? extends ResourceHandler<Resource>>) handlerClass;
    }

    public static Set<Class<? extends Resource>> getHandledResourceClasses(ResourceHandlerInfo rhi) {
        try {
            Set<Class<? extends Resource>> hrcs = new HashSet<>();
            
            for (ResourceUsageInfo rui : rhi.getUsedResources()) {
                // A usage listing both handle and watch shows up here and in
                // getWatchedResourceClasses. Any class-loading error aborts the whole set and is
                // rethrown naming the handler.
                if (rui.getTypes().contains(ResourceUsageType.handle)) {
                    hrcs.add(getResourceClass(rui));
                }
            }
            return hrcs;
                        
        } catch (Exception e) {
            throw Util.throwx(e, "can't register handler #1", rhi.getClassName());
        }
    }

    public static Set<Class<? extends Resource>> getWatchedResourceClasses(ResourceHandlerInfo rhi) {
        try {
            Set<Class<? extends Resource>> hrcs = new HashSet<>();
            for (ResourceUsageInfo rui : rhi.getUsedResources()) {
                if (rui.getTypes().contains(ResourceUsageType.watch)) {
                    hrcs.add(getResourceClass(rui));
                }
            }
            return hrcs;

        } catch (Exception e) {
            throw Util.throwx(e, "can't register handler #1", rhi.getClassName());
        }
    }
}
