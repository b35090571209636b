/*
 * Builds the Kubernetes Service that fronts a Service resource: a ClusterIP with one TCP port 8080
 * named http. It selects pods by the name--namespace instance label that the Deployment trafo puts
 * on its pod template. transform() fetches a modifiable target keyed by name and namespace, adds
 * labels and optional monitoring annotations, then replaces the spec. The source and target types
 * are both named Service, so the target is written fully qualified throughout.
 */
package de.meldalio.ei.kubext.core.resource.service.trafo;

import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.k8s.ServiceRef;
import de.meldalio.ei.kubext.api.resource.service.model.Service;

import io.fabric8.kubernetes.api.model.IntOrString;
import io.fabric8.kubernetes.api.model.ServicePort;
import io.fabric8.kubernetes.api.model.ServiceSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TrafoSource(Service.class)
@TrafoTarget(de.meldalio.ei.foundation.resource.store.k8s.Service.class)
public class Service2ServiceTrafo
    extends
      ServiceTrafo
{
    private static final Logger log = LoggerFactory
        .getLogger( Service2ServiceTrafo.class );

    /**
     * Sets service node and namespace.
     * 
     * @param s
     *            The service.
     * @param namespace
     *            The namespace of the service.
     */
    public Service2ServiceTrafo( Service s, String namespace )
    {
        super( s, namespace );
    }

    /** {@inheritDoc} */
    @Override
    public de.meldalio.ei.foundation.resource.store.k8s.Service transform()
    {
        try
        {
            Service s = getService();
            String name = s.getName(), namespace = getNamespace();

            // Service#k8s<=Service - Service.
            ServiceRef serviceRef = (ServiceRef) new ServiceRef()
                .withNamespace( namespace ).withName( name );

            // The cast can raise ClassCastException, which the general catch turns into a failure
            // result.
            de.meldalio.ei.foundation.resource.store.k8s.Service serviceResource = (de.meldalio.ei.foundation.resource.store.k8s.Service) buildModifiableResource(
                getStore(), serviceRef, s, s );

            // metadata.labels
            serviceResource.addLabel( "app", name + "--" + namespace );

            // metadata.labels.app.kubernetes.io/instance
            serviceResource.addLabel( "app.kubernetes.io/instance",
                name + "--" + namespace );

            // metadata.annotations
            // prometheus.io/path
            // prometheus.io/port
            // prometheus.io/scrape
            if ( s.getSpec().getMonitoring() != null )
            {
                // Reached only when the spec has monitoring settings; otherwise no prometheus.io
                // annotations are added. The path, port and scrape values are passed on as their
                // getters return them.
                serviceResource.addAnnotation( "prometheus.io/path",
                    s.getSpec().getMonitoring().getPath() );
                serviceResource.addAnnotation( "prometheus.io/port",
                    s.getSpec().getMonitoring().getPort() );
                serviceResource.addAnnotation( "prometheus.io/scrape",
                    s.getSpec().getMonitoring().getScrape() );
            }

            // spec
            ServiceSpec spec = new ServiceSpec();
            // A new spec replaces whatever the fetched Service held.
            serviceResource.setSpec( spec );

            // spec.ports
            List<ServicePort> ports = new ArrayList<>();
            spec.setPorts( ports );

            // spec.ports #1
            ServicePort port = new ServicePort();
            ports.add( port );

            // spec.ports #1 - name
            port.setName( "http" );

            // spec.ports #1 - protocol
            port.setProtocol( "TCP" );

            // spec.ports #1 - port
            port.setPort( 8080 );

            // spec.ports #1 - targetPort
            port.setTargetPort( new IntOrString( Integer.valueOf( 8080 ) ) );

            // spec.selector
            Map<String, String> selector = new HashMap<>();
            // Selects by the instance label only, for example orders--shop, which is the label the
            // Deployment puts on its pod template, so traffic on port 8080 reaches those pods.
            spec.setSelector( selector );

            // spec.selector app.kubernetes.io/instance
            selector.put( "app.kubernetes.io/instance", name + "--" + namespace );

            // spec.type
            spec.setType( "ClusterIP" );

            // spec.sessionAffinity
            spec.setSessionAffinity( "None" );
            
            debug( log, "Service #1 created", serviceResource );
            traceYaml( log, "Service", serviceResource );
            return serviceResource;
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
            // result is cast to the target Service type.
            return (de.meldalio.ei.foundation.resource.store.k8s.Service) failure(
                getService(), x );
        }
    }
}
