/*
 * Kubernetes custom resource model in group gcp.ei.meldalio.de, version v1, for consumer upstream
 * OAuth settings, built on AbstractConsumerUpstreamAuth. The spec starts as an empty
 * ConsumerUpstreamOauthSpec, so getSpec is non-null until setSpec replaces it. The status stays
 * null until setStatus is called.
 */
package de.meldalio.ei.gateway.api.resource.consumerupstreamoauth.model;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.gateway.api.foundation.consumerupstreamauth.AbstractConsumerUpstreamAuth;

import io.fabric8.kubernetes.model.annotation.Group;
import io.fabric8.kubernetes.model.annotation.Version;

@Group("gcp.ei.meldalio.de")
@Version("v1")
public class ConsumerUpstreamOauth extends AbstractConsumerUpstreamAuth {

    private ConsumerUpstreamOauthSpec spec = new ConsumerUpstreamOauthSpec();
    private ConsumerUpstreamOauthStatus status;

    @Override
    protected ResourceStatusImpl internalCreateStatus() {
        return new ConsumerUpstreamOauthStatus();
    }

    public void setSpec(final ConsumerUpstreamOauthSpec inSpec) {
        this.spec = inSpec;
    }

    public void setStatus(final ConsumerUpstreamOauthStatus inStatus) {
        this.status = inStatus;
    }

    @Override
    public ConsumerUpstreamOauthSpec getSpec() {
        return spec;
    }

    @Override
    public ConsumerUpstreamOauthStatus getStatus() {
        return status;
    }

}
