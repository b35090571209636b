/*
 * Matches a resource only when its resource class is exactly one of a given set; the check
 * compares class identity, so a subclass of a listed class does not match.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.Set;

public class ClassesResourceFilter extends Component implements ResourceFilter<Resource> {

    private Set<Class<? extends Resource>> resourceClasses;


    @SafeVarargs
    public ClassesResourceFilter(Class<? extends Resource>... resourceClasses) {
        this.resourceClasses = Util.makeSet(resourceClasses);
    }

    public ClassesResourceFilter(Set<Class<? extends Resource>> resourceClasses) {
        // The given set is kept as passed, so later changes to it change what matches.
        this.resourceClasses = resourceClasses;
    }

    @Override
    public boolean match(Resource r) {
        for (Class<? extends Resource> rc: resourceClasses) {
            if (r.getResourceClass() == rc) {
                return true;
            }
        }
        return false;
    }

}
