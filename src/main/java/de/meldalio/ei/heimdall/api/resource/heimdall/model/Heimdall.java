/*
 * Resource describing one Heimdall instance, registered in the heimdall.ei.meldalio.de group at
 * version v1 through the fabric8 Group and Version annotations. It pairs a HeimdallSpec with a
 * HeimdallStatus; Clients point at it through a HeimdallRef, and Client.getHeimdall loads it from
 * the store.
 */
package de.meldalio.ei.heimdall.api.resource.heimdall.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.heimdall.api.foundation.HeimdallResource;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@JsonDeserialize(using = JsonDeserializer.None.class)
@Group(HeimdallResource.API_GROUP)
@Version(HeimdallResource.API_PURE_VERSION)
public class Heimdall extends HeimdallResource {
    
    /**
     * Spec begins as an empty HeimdallSpec, so getSpec is non-null until setSpec replaces it;
     * status stays null until setStatus.
     */
    private HeimdallSpec spec = new HeimdallSpec();
    private HeimdallStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new HeimdallStatus();
    }

    // ------------------------------------------------------------------------
    // Getters / Setters
    // ------------------------------------------------------------------------
    
    public void setSpec(final HeimdallSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final HeimdallStatus status) {
        this.status = status;
    }

    public @Override HeimdallSpec getSpec() {
        return spec;
    }

    public @Override HeimdallStatus getStatus() {
        return status;
    }
}
