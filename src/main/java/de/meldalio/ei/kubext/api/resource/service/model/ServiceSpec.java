/*
 * The desired state of a service: name, host, image, operational requirements, variables, pull
 * secrets, optional monitoring and a namespace reference.
 */
package de.meldalio.ei.kubext.api.resource.service.model;

import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.meldalio.ei.beskar.api.resource.foundation.OperationalRequirements;
import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.foundation.resource.store.impl.ResourceSpecImpl;
import de.meldalio.ei.kubext.api.resource.namespace.model.NamespaceRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonDeserialize(using = JsonDeserializer.None.class)
@lombok.Getter
@lombok.Setter
public class ServiceSpec extends ResourceSpecImpl
{
    String name;
    String host;
    String image;
    /**
     * The collections start empty, so a JSON document that lacks these fields leaves them empty
     * rather than null; monitoring and namespace stay null unless set.
     */
    List<OperationalRequirements> operations = new ArrayList<>();
    Map<String, String> variables = new HashMap<>();

    List<ImagePullSecret> imagePullSecrets = new ArrayList<>();

    Monitoring monitoring;
    NamespaceRef namespace;
}
