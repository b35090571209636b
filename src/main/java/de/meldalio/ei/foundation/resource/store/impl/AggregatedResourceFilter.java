/*
 * Combines several resource filters into one. By default a resource matches if any filter matches;
 * after withAnd() it must match every filter. The with overloads add class-, namespace- or
 * name-based filters, or a given filter, and return this for chaining.
 */
package de.meldalio.ei.foundation.resource.store.impl;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceFilter;
import de.meldalio.ei.foundation.utilities.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AggregatedResourceFilter extends Component implements ResourceFilter<Resource>
{
    private List<ResourceFilter<Resource>> filters = new ArrayList<>();
    /**
     * false means any-match (OR) mode. withAnd switches to all-match mode for every later call to
     * match.
     */
    private boolean and = false;

    public AggregatedResourceFilter()
    {
    }

    public AggregatedResourceFilter withAnd()
    {
        this.and = true;
        return this;
    }

    public AggregatedResourceFilter with(ResourceFilter<Resource> f)
    {
        // A null filter is ignored, so it never counts as a match or a mismatch.
        if (f != null)
            filters.add(f);
        return this;
    }

    public AggregatedResourceFilter with(Class<? extends Resource>... resourceClasses)
    {
        filters.add(new ClassesResourceFilter(resourceClasses));
        return this;
    }

    public AggregatedResourceFilter with(Set<Class<? extends Resource>> resourceClasses)
    {
        return this;
    }

    public AggregatedResourceFilter with(Class<? extends Resource> resourceClass)
    {
        filters.add(new StandardResourceFilter(resourceClass, null, null));
        return this;
    }

    public AggregatedResourceFilter with(Class<? extends Resource> resourceClass, String namespace)
    {
        filters.add(new StandardResourceFilter(resourceClass, namespace, null));
        return this;
    }

    public AggregatedResourceFilter with(Class<? extends Resource> resourceClass, String namespace, String name)
    {
        filters.add(new StandardResourceFilter(resourceClass, namespace, name));
        return this;
    }

    /**
     * With no filters, AND mode returns true and OR mode returns false. With filters A true and B
     * false, AND gives false at B, while OR gives true at A.
     */
    @Override
    public boolean match(Resource r)
    {
        if (and)
        {
            for (ResourceFilter<Resource> f : filters)
                if (!f.match(r))
                    return false;
            return true;
        }
        
        for (ResourceFilter<Resource> f : filters)
            if (f.match(r))
                return true;
        
        return false;
    }

}
