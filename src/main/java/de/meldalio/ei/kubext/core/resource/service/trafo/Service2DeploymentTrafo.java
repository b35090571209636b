/*
 * Builds a Kubernetes Deployment from a Service resource. transform() fetches a modifiable
 * Deployment keyed by the service's name and namespace, then gives it a new spec with one pod
 * template holding one container. Replica count, container resources and JVM options come from
 * operational requirements computed at call time from the spec's operations; image, pull secrets
 * and variables come straight from the spec. The label value name--namespace is shared by the
 * selector and the pod labels, and the sibling Service and Ingress trafos reuse that value and the
 * port name http.
 */
package de.meldalio.ei.kubext.core.resource.service.trafo;

import de.meldalio.ei.beskar.api.resource.foundation.OperationalRequirements;
import de.meldalio.ei.beskar.api.resource.util.BeskarUtil;
import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoSource;
import de.meldalio.ei.foundation.resource.info.annotation.TrafoTarget;
import de.meldalio.ei.foundation.resource.store.OutdatedSourceException;
import de.meldalio.ei.foundation.resource.store.k8s.Deployment;
import de.meldalio.ei.foundation.resource.store.k8s.DeploymentRef;
import de.meldalio.ei.kubext.api.resource.service.model.Service;
import de.meldalio.ei.kubext.api.resource.service.model.ServiceSpec;

import io.fabric8.kubernetes.api.model.Container;
import io.fabric8.kubernetes.api.model.ContainerPort;
import io.fabric8.kubernetes.api.model.EnvVar;
import io.fabric8.kubernetes.api.model.IntOrString;
import io.fabric8.kubernetes.api.model.LabelSelector;
import io.fabric8.kubernetes.api.model.LocalObjectReference;
import io.fabric8.kubernetes.api.model.ObjectMeta;
import io.fabric8.kubernetes.api.model.PodSpec;
import io.fabric8.kubernetes.api.model.PodTemplateSpec;
import io.fabric8.kubernetes.api.model.apps.DeploymentSpec;
import io.fabric8.kubernetes.api.model.apps.DeploymentStrategy;
import io.fabric8.kubernetes.api.model.apps.RollingUpdateDeployment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TrafoSource(Service.class)
@TrafoTarget(Deployment.class)
public class Service2DeploymentTrafo
    extends
      ServiceTrafo
{
    private static final Logger log = LoggerFactory
        .getLogger( Service2DeploymentTrafo.class );

    /**
     * Sets service node and namespace.
     * 
     * @param s
     *            The service.
     * @param namespace
     *            The namespace of the service.
     */
    public Service2DeploymentTrafo( Service s, String namespace )
    {
        super( s, namespace );
    }

    /** {@inheritDoc} */
    @Override
    public Deployment transform()
    {
        try
        {
            Service s = getService();
            ServiceSpec ss = s.getSpec();
            String name = s.getName(), namespace = getNamespace();

            // The current time is handed to the calculation; replicas, container resources and the
            // JVM options below are all read from this one result.
            OperationalRequirements operations = BeskarUtil
                .calculateOperationalRequirements( new Date(),
                    ss.getOperations(), null );
            // A separate HashMap holding a copy of the spec's entries, so the env var calls below
            // receive this map rather than the spec's own.
            Map<String, String> variables = new HashMap<>();
            variables.putAll( ss.getVariables() );

            // Deployment<=Service#1 - Deployment.
            DeploymentRef deploymentRef = (DeploymentRef) new DeploymentRef()
                .withNamespace( namespace ).withName( name );

            // The result is cast to Deployment; a mismatching type raises ClassCastException,
            // which the general catch below turns into a failure result.
            Deployment deployment = (Deployment) buildModifiableResource(
                getStore(), deploymentRef, s, s );
            // The value joins name and namespace with a double hyphen: name orders in namespace
            // shop gives orders--shop. The same value appears in the selector and pod labels
            // below.
            deployment.addLabel( "app", name + "--" + namespace );
            deployment.addLabel( "app.kubernetes.io/instance",
                name + "--" + namespace );

            // spec
            DeploymentSpec deploymentSpec = new DeploymentSpec();
            // A new spec object is set each time, so whatever spec the fetched resource held is
            // replaced, not merged.
            deployment.setSpec( deploymentSpec );

            // spec.replicas
            deploymentSpec.setReplicas( operations.getReplicas() );

            // spec.selector
            LabelSelector labelSelector = new LabelSelector();
            deploymentSpec.setSelector( labelSelector );

            // spec.selector.matchLabels
            Map<String, String> matchLabels = new HashMap<>();
            // Kubernetes rejects a Deployment whose selector does not match its template labels,
            // so this key and value must stay in step with the template labels set below.
            labelSelector.setMatchLabels( matchLabels );

            // spec.selector.matchLabels.app.kubernetes.io/instance
            matchLabels.put( "app.kubernetes.io/instance",
                name + "--" + namespace );

            // spec.template
            PodTemplateSpec template = new PodTemplateSpec();
            deploymentSpec.setTemplate( template );

            // spec.template.metadata
            ObjectMeta templateMetadata = new ObjectMeta();
            template.setMetadata( templateMetadata );

            // spec.template.metadata.labels
            Map<String, String> labels = new HashMap<>();
            templateMetadata.setLabels( labels );

            // spec.template.metadata.labels app +
            // service#1.metadata.labels
            labels.putAll( s.getMetadata().getLabels() );

            // spec.template.metadata.labels
            // app
            labels.put( "app", name + "--" + namespace );

            // spec.template.metadata.labels
            // app.kubernetes.io/instance
            labels.put( "app.kubernetes.io/instance", name + "--" + namespace );

            // spec.template.spec
            PodSpec templateSpec = new PodSpec();
            template.setSpec( templateSpec );

            // spec.template.spec.imagePullSecrets
            List<LocalObjectReference> pss = new ArrayList<>();
            List<ImagePullSecret> ipss = ss.getImagePullSecrets();

            // Each pull secret becomes a LocalObjectReference carrying only its name; an empty
            // list gives an empty imagePullSecrets list.
            ipss.forEach( ips -> {
                LocalObjectReference lor = new LocalObjectReference();
                lor.setName( ips.getName() );
                pss.add( lor );
            } );

            // spec.template.spec.restartPolicy
            templateSpec.setRestartPolicy( "Always" );

            // spec.template.spec.terminationGracePeriodSeconds
            templateSpec.setTerminationGracePeriodSeconds( 30l );

            // spec.template.spec.dnsPolicy
            templateSpec.setDnsPolicy( "ClusterFirst" );

            // spec.template.spec.schedulerName
            templateSpec.setSchedulerName( "default-scheduler" );

            // spec.template.spec.imagePullSecrets
            templateSpec.setImagePullSecrets( pss );

            // spec.template.spec.containers
            List<Container> containers = new ArrayList<>();
            templateSpec.setContainers( containers );

            // spec.template.spec.containers #1
            Container container = new Container();
            containers.add( container );

            // spec.template.spec.containers #1 - name
            container.setName( name );

            // spec.template.spec.containers #1 - image
            container.setImage( ss.getImage() );

            // spec.template.spec.containers #1 - imagePullPolicy
            container.setImagePullPolicy( "Always" );

            // spec.template.spec.containers #1 - ports
            List<ContainerPort> ports = new ArrayList<>();
            // Port 8080 named http is the port the sibling Service targets with targetPort 8080,
            // and the Ingress reaches it by that port name through the Service.
            container.setPorts( ports );

            // spec.template.spec.containers #1 - ports #1
            ContainerPort port = new ContainerPort();
            ports.add( port );

            // spec.template.spec.containers #1 - ports #1 - name
            port.setName( "http" );

            // spec.template.spec.containers #1 - ports #1 - containerPort
            port.setContainerPort( 8080 );

            // spec.template.spec.containers #1 - ports #1 - protocol
            port.setProtocol( "TCP" );

            // spec.template.spec.containers #1 - resources
            container.setResources( operations.getResources() );

            // spec.template.spec.containers #1 - env
            List<EnvVar> envVars = new ArrayList<>();
            container.setEnv( envVars );

            // Uses the JVM options from the requirements with calculateJavaToolOptions as the
            // default value; this is the only call that passes the variables map and makeEnvName
            // true.
            addEnvVar( envVars, "JAVA_TOOL_OPTIONS", operations.getJvmOpts(),
                BeskarUtil.calculateJavaToolOptions( operations ), variables,
                true );

            for ( Map.Entry<String, String> entry : variables.entrySet() )
            {
                // Each copied variable is added under its own key through the five-argument
                // overload, with a null variables map and makeEnvName false.
                addEnvVar( envVars, entry.getKey(), entry.getValue(), null,
                    false );
            }
            // Runs once every entry is in the list; the loop above walks a HashMap, whose
            // iteration order is unspecified.
            BeskarUtil.sortEnvVars( envVars );

            // spec.strategy
            DeploymentStrategy strategy = new DeploymentStrategy();
            deploymentSpec.setStrategy( strategy );

            // spec.strategy.type
            strategy.setType( "RollingUpdate" );

            // spec.strategy.rollingUpdate
            RollingUpdateDeployment rollingUpdate = new RollingUpdateDeployment();
            strategy.setRollingUpdate( rollingUpdate );

            // spec.strategy.rollingUpdate.maxUnavailable
            rollingUpdate.setMaxUnavailable( new IntOrString( "25%" ) );

            // spec.strategy.rollingUpdate.maxSurge
            rollingUpdate.setMaxSurge( new IntOrString( "25%" ) );

            // spec.revisionHistoryLimit
            deploymentSpec.setRevisionHistoryLimit( 10 );

            // spec.progressDeadlineSeconds
            deploymentSpec.setProgressDeadlineSeconds( 600 );

            debug( log, "Deployment #1 created", deployment );
            traceYaml( log, "Deployment", deployment );
            return deployment;
        }
        catch ( OutdatedSourceException x )
        {
            // Rethrown unchanged so the caller sees the outdated source and not a failure result.
            // The exception is unchecked, since transform() declares no throws, and Java requires
            // this narrower catch to come before the general one.
            throw x;
        }
        catch ( Exception x )
        {
            // Any other error, including a ClassCastException from the casts above, is passed with
            // the service to the inherited failure method, and its result is cast and returned in
            // place of a Deployment.
            return (Deployment) failure( getService(), x );
        }
    }

    // ---------------------------------------------------

    private void addEnvVar( List<EnvVar> envVars, String name, Object value,
        Object defaultValue, Map<String, String> variables,
        boolean makeEnvName )
    {
        // Six-argument form that carries a default value. Both helpers pass their arguments
        // unchanged to BeskarUtil.
        BeskarUtil.addEnvVar( envVars, name, value, defaultValue, variables,
            makeEnvName );
    }

    /**
     * Overload without a default value; the env loop in transform() resolves to this one because
     * it passes five arguments.
     */
    private void addEnvVar( List<EnvVar> envVars, String name, Object value,
        Map<String, String> variables, boolean makeEnvName )
    {
        BeskarUtil.addEnvVar( envVars, name, value, variables, makeEnvName );
    }
}
