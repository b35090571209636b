/*
 * Resource holding the Cloudwalker setup of one zone, with its spec carrying URLs and credentials
 * and its status carrying refs to derived resources. The static get finds the instance for a zone
 * by comparing the zone name with each stored resource's spec zone, and internalCreateStatus lets
 * the base class create the matching status type.
 */
package de.meldalio.ei.cloudwalker.api.resource.cloudwalker.model;

import de.meldalio.ei.cloudwalker.api.foundation.CloudwalkerResource;
import de.meldalio.ei.environment.api.resource.zone.model.Zone;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.ResourceUtil;
import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.utilities.StringUtil;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

import java.util.Collection;

/**
 * <code>CloudWalker</code> models the Cloudwalker setup of a zone
 */
@Group(CloudwalkerResource.API_GROUP)
@Version(CloudwalkerResource.API_PURE_VERSION)
public class CloudWalker extends CloudwalkerResource {

    /**
     * Spec starts as an empty CloudWalkerSpec so getSpec never returns null unless set so; status
     * stays null until set or created.
     */
    private CloudWalkerSpec   spec   = new CloudWalkerSpec();
    private CloudWalkerStatus status;

    /**
     * Hook for the base class so that a created status is a CloudWalkerStatus, which getStatus
     * returns.
     */
    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new CloudWalkerStatus();
    }

    /**
     * Keeps every stored CloudWalker whose spec zone equals zone.getName() (so zone must not be
     * null) and hands them to ResourceUtil.get, with a description such as zone 'z' built from the
     * zone's string form and enforce passed through.
     */
    public static CloudWalker get(ResourceStore store, Zone zone, boolean enforce) {

        Collection<CloudWalker> rs = store.getAll(CloudWalker.class,
                                                  r -> StringUtil.isEquals(zone.getName(), r.getSpec().getZone()));

        return ResourceUtil.get(rs, CloudWalker.class, "zone '" + zone + "'", enforce);
    }

    public void setSpec(final CloudWalkerSpec spec) {
        this.spec = spec;
    }

    public void setStatus(final CloudWalkerStatus status) {
        this.status = status;
    }

    @Override
    public CloudWalkerSpec getSpec() {
        return spec;
    }

    @Override
    public CloudWalkerStatus getStatus() {
        return status;
    }
}
