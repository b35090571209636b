package de.meldalio.ei.eam.api.resource.ictobject.model;

import de.meldalio.ei.eam.api.foundation.EamResource;
import de.meldalio.ei.eam.api.foundation.EamUtil;
import de.meldalio.ei.foundation.resource.store.Decoration;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.UncachedResource;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.Util;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

/**
 * Bundles resources into a paade system providing a technical functionality to customers and end-users.
 * <p>
 */
@Group("eam.ei.meldalio.de")
@Version("v1")
@UncachedResource
public class IctObject extends EamResource {

    /**
     * The spec starts out empty but non-null; status stays null until it is set or created through
     * internalCreateStatus.
     */
    private IctObjectSpec spec = new IctObjectSpec();
    private IctObjectStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new IctObjectStatus();
    }

    /**
     * Find a unique IctObject by ICTO-Number.
     * 
     * @param store      - a {@link ResourceStore}.
     * @param ictoNumber - the ICTO-Number.
     * @param enforce    - whether the IctObject is expected to exist.
     * @return the IctObject or null (if there is no such one and not enforcing)
     */
    public static IctObject getIctObject(ResourceStore store,
            String ictoNumber,
            boolean enforce) {
        // The namespace always comes from configuration, never from the caller, and the ICTO
        // number is used directly as the resource name.
        String namespace = EamUtil.getEamNamespace();
        String name = ictoNumber;

        // Looked up by name within that one namespace, unlike Hub, which is looked up by label.
        IctObject ictObject = (IctObject) store.get(IctObject.class, namespace, name);
        // A missing object gives null unless enforce is set, in which case throwx fails with the
        // ICTO number in the message.
        if (ictObject == null && enforce)
            Util.throwx("ictoObject #1 not found ", ictoNumber);

        return ictObject;
    }

    /**
     * label for IctObject
     * 
     * @return a label.
     */
    public static String getIctoLabel() {
        // The label key is derived from "icto" and has to match the label set on resources that
        // refer to an IctObject.
        return new Decoration().getFullName("icto");
    }

    // ---------------------------------------------------------------
    // getter/setter
    // ---------------------------------------------------------------

    /**
     * used by framework
     * 
     * @param spec
     */
    public void setSpec(final IctObjectSpec spec) {
        this.spec = spec;
    }

    /**
     * used by framework
     * 
     * @param status
     */
    public void setStatus(final IctObjectStatus status) {
        this.status = status;
    }

    @Override
    public IctObjectSpec getSpec() {
        return spec;
    }

    @Override
    public IctObjectStatus getStatus() {
        return status;
    }
}
