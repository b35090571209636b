/*
 * Records the deployment, service and ingress refs that Service.getHullItems reads; the annotation
 * forces Jackson's default deserializer.
 */
package de.meldalio.ei.kubext.api.resource.service.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.foundation.resource.store.impl.ResourceStatusImpl;
import de.meldalio.ei.foundation.resource.store.k8s.DeploymentRef;
import de.meldalio.ei.foundation.resource.store.k8s.IngressRef;

@JsonDeserialize(using = JsonDeserializer.None.class)
@lombok.Getter @lombok.Setter
public class ServiceStatus extends ResourceStatusImpl
{
    private DeploymentRef deployment;
    /**
     * Fully qualified because this package's ServiceRef points at the kubext Service, not at this
     * store ref type.
     */
    private de.meldalio.ei.foundation.resource.store.k8s.ServiceRef service;
    private IngressRef ingress;
}
