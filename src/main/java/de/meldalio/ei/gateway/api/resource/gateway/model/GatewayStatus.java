/*
 * Observed state of a Gateway: references to its Kubernetes deployment, service and ingress, plus
 * a URI. All of these are null until set.
 */
package de.meldalio.ei.gateway.api.resource.gateway.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.k8s.DeploymentRef;
import de.meldalio.ei.foundation.resource.store.k8s.IngressRef;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceRef;

/**
 * JsonDeserializer.None tells Jackson to use its default bean deserializer for this class. This
 * overrides any custom deserializer that a superclass annotation would otherwise supply.
 */
@JsonDeserialize(using = JsonDeserializer.None.class)
public class GatewayStatus extends ResourceStatusImpl {

    private DeploymentRef deployment;
    private ServiceRef service;
    private IngressRef ingress;
    private String uri;

    public void setDeployment(final DeploymentRef inDeployment) {
        this.deployment = inDeployment;
    }

    public void setService(final ServiceRef inService) {
        this.service = inService;
    }

    public void setIngress(final IngressRef inIngress) {
        this.ingress = inIngress;
    }

    public void setUri(final String inUri) {
        this.uri = inUri;
    }

    public DeploymentRef getDeployment() {
        return deployment;
    }

    public ServiceRef getService() {
        return service;
    }

    public IngressRef getIngress() {
        return ingress;
    }

    public String getUri() {
        return uri;
    }
}
