package de.meldalio.ei.eam.api.resource.hub.model;

import de.meldalio.ei.eam.api.foundation.EamResource;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.UncachedResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Defined a technical organization across workspaces and help
 * to discover and thus connect different paade systems.
 * <p>
 */
@Group("eam.ei.meldalio.de")
@Version("v1")
@UncachedResource
public class Hub extends EamResource {

    /**
     * The spec starts out empty but non-null; status stays null until it is set or created through
     * internalCreateStatus.
     */
    private HubSpec spec = new HubSpec();
    private HubStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new HubStatus();
    }

    /**
     * Find a unique hub by short name
     * 
     * @param store     - a {@link ResourceStore}.
     * @param shortName - the short name of the Hub.
     * @param enforce   - whether a Hub is expected.
     * @return the Hub or null (if there is no such one and not enforcing)
     */
    public static Hub getHub(ResourceStore store,
            String shortName,
            boolean enforce) {
        // Hubs are found by label rather than by name: the key comes from getHubLabel and the
        // value is the short name.
        Map<String, String> labels = new HashMap<>();
        labels.put(getHubLabel(), shortName);

        Collection<Hub> hubs = store.getAll(Hub.class,
                null,
                labels,
                null);

        // enforce is passed through; per the contract above, a missing hub gives null only when
        // enforce is false.
        return ResourceUtil.get(hubs, Hub.class, "shortName", enforce);
    }

    /**
     * label for Hub
     * 
     * @return a label.
     */
    public static String getHubLabel() {
        // The label key is derived from "hub", so it has to match the label set on the Hub
        // resources themselves.
        return new Decoration().getFullName("hub");
    }

    // ---------------------------------------------------------------
    // getter/setter
    // ---------------------------------------------------------------

    /**
     * used by framework
     * 
     * @param spec
     */
    public void setSpec(final HubSpec spec) {
        this.spec = spec;
    }

    /**
     * used by framework
     * 
     * @param status
     */
    public void setStatus(final HubStatus status) {
        this.status = status;
    }

    @Override
    public HubSpec getSpec() {
        return spec;
    }

    @Override
    public HubStatus getStatus() {
        return status;
    }
}
