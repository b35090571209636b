/*
 * Turns classes into descriptive info objects by reflection, and serves as the base for the other
 * info builders. fillItemInfo records a class's names and package, and fillResourceInfo adds the
 * API version, kind and derived flag read from a fresh resource instance. The usage-info builders
 * turn each ResourceUsage annotation into one ResourceUsageInfo per named resource class. enrich
 * loads a resource class by name, takes the runtime class of its spec and walks its fields up the
 * superclass chain, adding a single-valued RelationInfo for each ResourceRef-typed field. Most
 * failures go to the inherited error helper instead of being rethrown here.
 */
package de.meldalio.ei.foundation.resource.info.builder;

import de.meldalio.ei.foundation.resource.info.InfoUtil;
import de.meldalio.ei.foundation.resource.info.ItemInfo;
import de.meldalio.ei.foundation.resource.info.RelationInfo;
import de.meldalio.ei.foundation.resource.info.ResourceInfo;
import de.meldalio.ei.foundation.resource.info.ResourceUsageInfo;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsage;
import de.meldalio.ei.foundation.resource.info.annotation.ResourceUsageType;
import de.meldalio.ei.foundation.resource.store.DerivedResource;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceRef;
import de.meldalio.ei.foundation.resource.store.ResourceSpec;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.MavenPackage;
import de.meldalio.ei.foundation.utilities.ReflectionUtil;
import de.meldalio.ei.foundation.utilities.StringUtil;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ItemInfoBuilder extends Component {

    private static final Logger log = LoggerFactory.getLogger(ItemInfoBuilder.class);

    /**
     * The simple name becomes the display name and the fully qualified name is kept so the class
     * can be reloaded later with Class.forName, as enrich does.
     */
    public void fillItemInfo(ItemInfo ii, Class<?> c) {

        try {

            ii.setName(c.getSimpleName());
            ii.setClassName(c.getName());

            ii.with(MavenPackage.getPackage(c));

        } catch (Exception e) {
            error(log, e, "can't build info for class #1", c);
        }
    }

    /**
     * Passes derived as false, so only a DerivedResource annotation on the class can mark the
     * result derived.
     */
    public static ResourceInfo createInfo(Class<? extends Resource> rc) {

        ResourceInfo ri = new ResourceInfo();

        new ItemInfoBuilder().fillResourceInfo(ri, rc, false);

        return ri;
    }

    /**
     * The class needs a public no-arg constructor, and the instance is used only to read its API
     * version and kind. If construction fails, the names set by fillItemInfo stay filled but the
     * version, kind and derived flag are left untouched.
     */
    protected void fillResourceInfo(ResourceInfo ri, Class<? extends Resource> rc, boolean derived) {

        try {

            fillItemInfo(ri, rc);

            Resource r = rc.getConstructor().newInstance();

            ri.setApiVersion(r.getApiVersion());
            ri.setKind(r.getKind());

            // A true argument always wins, and the annotation is consulted only when the caller
            // passed false. For example, derived=false on a class annotated with DerivedResource
            // ends up as true.
            if (!derived)
                derived = ReflectionUtil.getAnnotation(rc, DerivedResource.class) != null;

            ri.setDerived(derived);

        } catch (Exception e) {
            error(log, e, "can't fill resource-info for class #1", rc);
        }
    }

    /**
     * The types array is added before the single type, and either may be null to contribute
     * nothing.
     */
    protected void fillResourceUsageInfo(ResourceUsageInfo rui, Class<? extends Resource> rc,
            boolean derived, ResourceUsageType[] types, ResourceUsageType type) {

        try {

            fillResourceInfo(rui, rc, derived);

            if (types != null)
                Collections.addAll(rui.getTypes(), types);

            if (type != null)
                rui.getTypes().add(type);

        } catch (Exception e) {
            error(log, e, "can't fill resource-usage-info for class #1", rc);
        }
    }

    /**
     * Creates one new usage info per class in array order, and every entry gets the same derived
     * flag and types.
     */
    protected void buildResourceUsageInfos(List<ResourceUsageInfo> ruis,
            Class<? extends Resource>[] rcs, boolean derived, ResourceUsageType[] types,
            ResourceUsageType type) {

        for (Class<? extends Resource> rc : rcs) {
            ResourceUsageInfo rui = new ResourceUsageInfo();
            fillResourceUsageInfo(rui, rc, derived, types, type);
            ruis.add(rui);
        }
    }

    /**
     * The catch sits outside the loop, so a failure on one ResourceUsage annotation skips any
     * annotations after it, while entries already added to ruis stay.
     */
    protected void buildResourceUsageInfos(List<ResourceUsageInfo> ruis, Class<?> c) {
        try {
            for (ResourceUsage ru : ReflectionUtil.getAnnotations(c, ResourceUsage.class)) {
                Class<? extends Resource>[] rcs = InfoUtil.getResourceClasses(ru);
                buildResourceUsageInfos(ruis, rcs, ru.derived(), ru.types(), ru.type());
            }

        } catch (Exception e) {
            error(log, e, "can't fill info for class #1", c);
        }

    }

    /**
     * An empty class name means there is nothing to load, so the info is returned unchanged.
     */
    protected void enrich(ResourceInfo ri) {

        try {

            if (StringUtil.isEmpty(ri.getClassName()))
                return;

            // The cast is unchecked, so a class that is not a Resource only fails later, when its
            // no-arg constructor or spec() is used.
            @SuppressWarnings("unchecked")
            Class<? extends Resource> rc = (Class<? extends Resource>) Class.forName(ri.getClassName());

            enrich(ri, rc);

        } catch (Exception e) {
            error(log, e, "can't enrich info #1", ri);
        }
    }

    /**
     * Uses the spec's runtime class rather than a declared type, so fields of a spec subclass are
     * found too. A null spec adds no relations.
     */
    protected void enrich(ResourceInfo ri, Class<? extends Resource> rc) {

        try {

            Resource r = rc.getConstructor().newInstance();

            ResourceSpec rs = r.spec();

            if (rs != null)
                enrichByClass(ri, rs.getClass());

        } catch (Exception e) {
            error(log, e, "can't enrich info #1 by class #2", ri, rc);
        }
    }

    /**
     * Declared fields include private ones, and the recursion visits subclass fields before
     * superclass fields, stopping at Object.
     */
    protected void enrichByClass(ResourceInfo ri, Class<?> c) {

        try {

            if (c == Object.class)
                return;

            for (Field f : c.getDeclaredFields())
                enrichByField(ri, f);

            enrichByClass(ri, c.getSuperclass());

        } catch (Exception e) {
            error(log, e, "can't enrich info #1 by class #2", ri, c);
        }
    }

    /**
     * Only fields whose type is a ResourceRef are used. The field type is instantiated with its
     * no-arg constructor only to ask which resource class it refers to, and that class fills the
     * relation's member type with derived=false.
     */
    protected void enrichByField(ResourceInfo ri, Field f) {

        try {

            if (ResourceRef.class.isAssignableFrom(f.getType())) {

                ResourceRef ref = (ResourceRef) f.getType().getConstructor().newInstance();

                RelationInfo p = new RelationInfo();
                p.setName(f.getName());
                p.setMultiple(false);
                p.setMemberType(new ResourceInfo());

                fillResourceInfo(p.getMemberType(), ref.getResourceClass(), false);

                ri.getProperties().add(p);
            }

        } catch (Exception e) {
            error(log, e, "can't enrich info #1 by class #2", ri, f);
        }
    }

    /**
     * Sorts in place by natural String order of the names, so every name must be non-null.
     */
    protected void sort(List<? extends ItemInfo> ris) {

        Collections.sort(ris, (r1, r2) -> r1.getName().compareTo(r2.getName()));
    }
}
