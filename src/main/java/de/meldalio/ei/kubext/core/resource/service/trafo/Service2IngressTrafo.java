/*
 * Builds a Kubernetes networking/v1 Ingress that exposes a Service resource at the host in its
 * spec. transform() fetches a modifiable Ingress keyed by the service's name and namespace, adds
 * labels and controller annotations, then sets a new spec. The spec has one TLS entry and one
 * rule, whose single path / routes to the backend service named like the source on its port named
 * http. Errors other than OutdatedSourceException are turned into the inherited failure result.
 */
package de.meldalio.ei.kubext.core.resource.service.trafo;

import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.k8s.Ingress;
import de.meldalio.ei.foundation.resource.store.k8s.IngressRef;
import de.meldalio.ei.kubext.api.resource.service.model.Service;
import de.meldalio.ei.kubext.api.resource.service.model.ServiceSpec;

import io.fabric8.kubernetes.api.model.networking.v1.HTTPIngressPath;
import io.fabric8.kubernetes.api.model.networking.v1.HTTPIngressRuleValue;
import io.fabric8.kubernetes.api.model.networking.v1.IngressBackend;
import io.fabric8.kubernetes.api.model.networking.v1.IngressRule;
import io.fabric8.kubernetes.api.model.networking.v1.IngressServiceBackend;
import io.fabric8.kubernetes.api.model.networking.v1.IngressSpec;
import io.fabric8.kubernetes.api.model.networking.v1.IngressTLS;
import io.fabric8.kubernetes.api.model.networking.v1.ServiceBackendPort;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TrafoSource(Service.class)
@TrafoTarget(Ingress.class)
public class Service2IngressTrafo
    extends
      ServiceTrafo
{
    private static final Logger log = LoggerFactory
        .getLogger( Service2IngressTrafo.class );

    /**
     * Sets service node and namespace.
     * 
     * @param s
     *            The service.
     * @param namespace
     *            The namespace of the service.
     */
    public Service2IngressTrafo( Service s, String namespace )
    {
        super( s, namespace );
    }

    /** {@inheritDoc} */
    @Override
    public Ingress transform()
    {
        try
        {
            Service s = getService();
            ServiceSpec ss = s.getSpec();
            String name = s.getName(), namespace = getNamespace();

            // Ingress<=Service#1 - Ingress.
            IngressRef ingressRef = (IngressRef) new IngressRef()
                .withNamespace( namespace ).withName( name );

            // Cast to Ingress; a mismatching type raises ClassCastException, which the general
            // catch turns into a failure result.
            Ingress ingress = (Ingress) buildModifiableResource( getStore(),
                ingressRef, s, s );

            // metadata.labels
            ingress.addLabel( "app", name + "--" + namespace );

            // metadata.labels.app.kubernetes.io/instance
            ingress.addLabel( "app.kubernetes.io/instance",
                name + "--" + namespace );

            // metadata.annotations kubernetes.io/ingress.class=triton-ingress
            ingress.addAnnotation( "kubernetes.io/ingress.class",
                "triton-ingress" );

            // metadata.annotations kubernetes.io/tls-acme=true
            ingress.addAnnotation( "kubernetes.io/tls-acme", "true" );

            // metadata.annotations
            // nginx.ingress.kubernetes.io/backend-protocol=HTTP
            ingress.addAnnotation( "nginx.ingress.kubernetes.io/backend-protocol",
                "HTTP" );

            // metadata.annotations
            // nginx.ingress.kubernetes.io/force-ssl-redirect=true
            ingress.addAnnotation(
                "nginx.ingress.kubernetes.io/force-ssl-redirect", "true" );

            // spec
            IngressSpec ingressSpec = new IngressSpec();
            // A new spec replaces whatever the fetched Ingress held.
            ingress.setSpec( ingressSpec );

            // spec.tls
            List<IngressTLS> tlsList = new ArrayList<>();
            ingressSpec.setTls( tlsList );

            // spec.tls #1
            IngressTLS tls = new IngressTLS();
            tlsList.add( tls );

            // spec.tls #1 - hosts
            List<String> hosts = new ArrayList<>();
            tls.setHosts( hosts );

            // The same host goes into this TLS entry and into the rule below, so the secured host
            // and the routed host are one value.
            hosts.add( ss.getHost() );

            // spec.rules
            List<IngressRule> rules = new ArrayList<>();
            ingressSpec.setRules( rules );

            // spec.rules #1
            IngressRule rule = new IngressRule();
            rules.add( rule );

            // spec.rules #1 / host
            rule.setHost( ss.getHost() );

            // spec.rules #1 / http
            HTTPIngressRuleValue httpRule = new HTTPIngressRuleValue();
            rule.setHttp( httpRule );

            // spec.rules #1 / http / paths
            List<HTTPIngressPath> paths = new ArrayList<>();
            httpRule.setPaths( paths );

            // spec.rules #1 / http / paths #1
            HTTPIngressPath path = new HTTPIngressPath();
            // With ImplementationSpecific, Kubernetes leaves it to the ingress controller whether
            // / matches as a prefix or exactly.
            path.setPathType( "ImplementationSpecific" );
            paths.add( path );

            // spec.rules #1 / http / paths #1 - path
            path.setPath( "/" );

            // spec.rules #1 / http / paths #1 - backend
            IngressBackend backend = new IngressBackend();
            path.setBackend( backend );

            // spec.rules #1 / http / paths #1 - backend - service
            IngressServiceBackend serviceBackend = new IngressServiceBackend();
            backend.setService( serviceBackend );

            // spec.rules #1 / http / paths #1 - backend - service - name
            serviceBackend.setName( name );

            // spec.rules #1 / http / paths #1 - backend - service - port
            ServiceBackendPort servicePort = new ServiceBackendPort();
            // The port is given by name, not number, so it resolves to the port named http on the
            // Service built by Service2ServiceTrafo. That port maps to container port 8080.
            serviceBackend.setPort( servicePort );

            // spec.rules #1 / http / paths #1 - backend - service - port -
            // name
            servicePort.setName( "http" );

            debug( log, "Ingress #1 created", ingress );
            traceYaml( log, "Ingress", ingress );
            return ingress;
        }
        catch ( OutdatedSourceException x )
        {
            // Rethrown unchanged so an outdated source reaches the caller rather than becoming a
            // failure result.
            throw x;
        }
        catch ( Exception x )
        {
            // Any other error is passed with the service to the inherited failure method, and its
            // result is cast and returned as the Ingress.
            return (Ingress) failure( getService(), x );
        }
    }
}
