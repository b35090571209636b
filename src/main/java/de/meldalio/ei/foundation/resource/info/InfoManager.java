/*
 * Keeps a shared registry of ResourceComponentInfo objects, indexed by registering class and by
 * the apiVersion#kind key of each owned resource. Lookups by key first call refreshInfos. At most
 * once per interval, that call merges buildInfos() with the class-registered infos, drops all
 * other infos, rebuilds the key index and empties the cached hulls. buildTransitiveHull follows
 * handler trafos from one resource type to every type reachable from it, and caches the result per
 * key until the next refresh.
 */
package de.meldalio.ei.foundation.resource.info;

import de.meldalio.ei.foundation.resource.info.builder.ResourceComponentInfoBuilder;
import de.meldalio.ei.foundation.utilities.Component;
import de.meldalio.ei.foundation.utilities.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoManager extends Component {
    private static final Logger log = LoggerFactory.getLogger(InfoManager.class);

    private int refreshIntervalSeconds = 60;
    /**
     * Starts at 0, so the first refreshInfos call always rebuilds.
     */
    private long lastRefresh;

    /**
     * setInstance replaces the shared instance for every later getInstance call.
     */
    private static InfoManager instance = new InfoManager();

    private Map<Class<?>, ResourceComponentInfo> class2info = new HashMap<>();
    private Map<String, ResourceComponentInfo> apiVersionKind2info = new HashMap<>();
    private Map<String, Set<ResourceInfo>> apiVersionKind2hull = new HashMap<>();
    private Set<ResourceComponentInfo> infos = new HashSet<>();

    private ResourceComponentInfoBuilder builder = new ResourceComponentInfoBuilder();

    protected synchronized void refreshInfos() {
        // The interval is in seconds and the clock in milliseconds. With 60 and lastRefresh at
        // 1,000,000, the next rebuild happens once the clock passes 1,060,000.
        boolean outdated = System.currentTimeMillis() > lastRefresh + refreshIntervalSeconds * 1000;
        if (!outdated) {
            return;
        }
        Set<ResourceComponentInfo> newInfos = buildInfos();
        newInfos.addAll(class2info.values());
        infos.addAll(newInfos);

        // After this loop, infos equals newInfos, which keeps the infos added by class.
        for (ResourceComponentInfo info : new ArrayList<>(infos)) {
            if (!newInfos.contains(info)) {
                infos.remove(info);
            }
        }

        // Both indexes are rebuilt from scratch, so keys of dropped infos disappear and hulls are
        // recomputed against current data.
        apiVersionKind2info.clear();
        apiVersionKind2hull.clear();

        // When two infos own the same apiVersion#kind, the one iterated last in the HashSet wins.
        for (ResourceComponentInfo rci : infos) {
            addInfo(rci);
        }

        lastRefresh = System.currentTimeMillis();
    }

    /**
     * Hook for subclasses. The default returns the current infos, so a plain refresh only
     * re-indexes what is already known.
     */
    protected Set<ResourceComponentInfo> buildInfos() {
        return new HashSet<>(infos);
    }

    /**
     * Example: ("v1", "Foo") gives "v1#Foo", and a null part appears as the text null.
     */
    private String buildKey(String apiVersion, String kind) {
        return apiVersion + "#" + kind;
    }

    /**
     * Registering under the class makes the info survive every later refresh; it is also indexed
     * at once.
     */
    public void addInfo(Class<?> c, ResourceComponentInfo rci) {
        class2info.put(c, rci);
        addInfo(rci);
    }

    public void addInfo(Class<?> c) {
        ResourceComponentInfo rci = ResourceComponentInfoBuilder.create(c);
        class2info.put(c, rci);
        addInfo(rci);
    }

    /**
     * Only owned resources are indexed, and a later info overwrites an earlier one for the same
     * key. An info passed only to this overload is in neither infos nor class2info, so the next
     * refresh removes its keys.
     */
    public void addInfo(ResourceComponentInfo rci) {
        for (ResourceInfo ri : rci.getOwnedResources()) {
            apiVersionKind2info.put(buildKey(ri.getApiVersion(), ri.getKind()), rci);
        }
    }

    public Collection<ResourceComponentInfo> getInfos() {
        refreshInfos();
        return new HashSet<>(infos);
    }

    /**
     * Does not refresh. A missing entry is built by the builder and cached, but its keys enter the
     * index only through the next refresh.
     */
    public ResourceComponentInfo getInfo(Class<?> c) {
        try {
            ResourceComponentInfo rci = class2info.get(c);
            if (rci == null) {
                debug(log, "Building ResourceComponentInfo for class #1 ", c.getName());

                rci = new ResourceComponentInfo();
                builder.fill(rci, c);
                class2info.put(c, rci);
            }
            return rci;

        } catch (Exception e) {
            throw Util.throwx(e, "can' get info about resource-component for class #1", c);
        }
    }

    public ResourceComponentInfo getInfo(String apiVersion, String kind) {
        try {
            // Refreshing before the lookup keeps the index no older than one interval; failures
            // are rethrown wrapped with apiVersion and kind.
            refreshInfos();
            ResourceComponentInfo rci = apiVersionKind2info.get(buildKey(apiVersion, kind));
            if (rci == null) {
                Util.throwx("No Info found for apiVersion #1 and kind #2", apiVersion, kind);
            }
            return rci;

        } catch (Exception e) {
            throw Util.throwx(e, "can' get info for apiVersion #1 and kind #2", apiVersion, kind);
        }
    }

    public Set<ResourceInfo> buildTransitiveHull(String apiVersion, String kind) {
        try {
            // The cached set itself is returned, so a caller that changes it alters later results
            // until a refresh clears the cache.
            Set<ResourceInfo> ris = apiVersionKind2hull.get(buildKey(apiVersion, kind));

            if (ris == null) {
                ris = new HashSet<>();
                addTransitiveHull(ris, apiVersion, kind);
                apiVersionKind2hull.put(buildKey(apiVersion, kind), ris);
            }
            return ris;

        } catch (Exception e) {
            throw Util.throwx(e, "can't build transitive hull for resource-kind #2 in group #1", apiVersion, kind);
        }
    }

    /**
     * Depth-first walk in which ris doubles as the visited set, so cycles end. With A→B and B→A,
     * starting at A adds B, then A, then stops because B is already present. Errors are logged and
     * not thrown, so a failing lookup only cuts off that branch.
     */
    private void addTransitiveHull(Set<ResourceInfo> ris, String apiVersion, String kind) {
        try {
            ResourceComponentInfo rci = getInfo(apiVersion, kind);
            ResourceInfo ri = rci.getOwnedResource(apiVersion, kind);
            if (ri != null) {
                for (ResourceInfo target : rci.getTargets(ri)) {
                    if (ris.add(target)) {
                        addTransitiveHull(ris, target.getApiVersion(), target.getKind());
                    }
                }
            }
        } catch (Exception e) {
            log.error(Util.msg("can't add transitive hull resource-kind #2 in group #1", apiVersion, kind), e);
        }
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public void setRefreshIntervalSeconds(final int refreshIntervalSeconds) {
        this.refreshIntervalSeconds = refreshIntervalSeconds;
    }

    public static InfoManager getInstance() {
        return instance;
    }

    public static void setInstance(final InfoManager instance) {
        InfoManager.instance = instance;
    }
}
