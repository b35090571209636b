/*
 * Runs the kubext Namespace and Service handlers against a KubernetesClient obtained through
 * KubeStub. setUp builds one cluster-wide handling store and makes sure a Cluster named default
 * exists. It also creates the unmanaged Namespace resource 'target', whose Kubernetes namespace
 * 'away' receives each Service's Deployment, Service and Ingress. Tests create resources through a
 * store and read the results back directly with the client. Every name comes from KubeStub.unique,
 * so tests that share the static store and cluster do not collide.
 */
package de.meldalio.ei.kubext.core;

import static org.junit.jupiter.api.Assertions.*;

import de.meldalio.ei.beskar.api.resource.foundation.OperationalRequirements;
import de.meldalio.ei.cluster.api.resource.cluster.model.Cluster;
import de.meldalio.ei.cluster.api.resource.cluster.model.ClusterRef;
import de.meldalio.ei.cluster.api.resource.cluster.model.ImagePullSecret;
import de.meldalio.ei.foundation.resource.store.KubernetesUtil;
import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.resource.store.ResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.HandlingResourceStore;
import de.meldalio.ei.foundation.resource.store.impl.ResourceComponent;
import de.meldalio.ei.kubext.api.resource.namespace.model.Namespace;
import de.meldalio.ei.kubext.api.resource.namespace.model.NamespaceRef;
import de.meldalio.ei.kubext.api.resource.service.model.Service;
import de.meldalio.ei.test.KubeStub;

import io.fabric8.kubernetes.api.model.EnvVar;
import io.fabric8.kubernetes.api.model.PodSpec;
import io.fabric8.kubernetes.client.KubernetesClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Namespace and Service handlers, registered by KubextCore on a handling store of a component scoped to its
 * own namespace on the Kubernetes stand-in.
 */
class KubextCoreTest {

	/**
	 * home holds the kubext resources themselves; away is the Kubernetes namespace that Services
	 * deploy into.
	 */
	static String home = KubeStub.unique("kx"), away = KubeStub.unique("kx-away");
	static ResourceStore store;
	static KubernetesClient kc;
	static Namespace target;

	/** A handling store as a component sets it up: scoped to a namespace, or cluster-wide for null. */
	static ResourceStore handlingStore(String namespace) {
		ResourceStore ks = ResourceComponent.createStore("clusterorg-kubext", KubeStub.token(), namespace, null, false);
		ks.registerResourceClasses(Namespace.class, Service.class, Cluster.class);
		// The same three classes are registered and then initialized. Cluster is included because
		// every Namespace built here references the default Cluster.
		ks.initialize(Namespace.class, Service.class, Cluster.class);
		// Handlers are registered on the wrapper, not on ks; only writes through the wrapper run
		// them.
		ResourceStore hs = new HandlingResourceStore(ks);
		KubextCore.registerResourceHandlers(hs);
		return hs;
	}

	@BeforeAll
	static void setUp() {
		store = handlingStore(null);
		// The raw client is used only to check what the handlers created.
		kc = KubernetesUtil.getKubernetesStore(store).getClient();
		// A default Cluster is created only when none exists, so an existing one is kept as it is.
		if (Cluster.get(store) == null) {
			Cluster c = new Cluster();
			c.getMetadata().setName("default");
			store.createOrReplace(c);
		}
		// The stand-in mixes up same-named "services" of different API groups, so the kubext Services
		// deploy into another namespace than their own.
		target = store.createOrReplace(namespace(away, false, null));
	}

	static Service service(String host) {
		Service s = new Service();
		s.getMetadata().setName(KubeStub.unique("svc"));
		s.getMetadata().setNamespace(home);
		s.getSpec().setImage("registry.local/app:1");
		s.getSpec().setHost(host);
		// The NamespaceRef points at the 'target' resource in home, so the workloads land in its
		// Kubernetes namespace 'away'.
		s.getSpec().setNamespace(new NamespaceRef().withNamespace(home).withName(target.getName()));
		return s;
	}

	/**
	 * name becomes spec.name, the Kubernetes namespace. The resource itself gets a unique metadata
	 * name in home. A non-null token is what the last test uses to deploy into that namespace.
	 */
	static Namespace namespace(String name, boolean managed, String token) {
		Namespace n = new Namespace();
		n.getMetadata().setName(KubeStub.unique("ns"));
		n.getMetadata().setNamespace(home);
		n.getSpec().setName(name);
		n.getSpec().setManaged(managed);
		n.getSpec().setToken(token);
		n.getSpec().setCluster(new ClusterRef().withName("default"));
		return n;
	}

	@Test
	void managedNamespaceBecomesKubernetesNamespace() {
		String name = KubeStub.unique("kx-managed");
		Namespace n = store.createOrReplace(namespace(name, true, null));
		// Re-reads so the state reflects the handler's processing; the status string serves as the
		// failure message.
		n = store.get(n);
		assertEquals(Resource.State.complete, n.getState(), n.getStatus().toString());
		assertNotNull(kc.namespaces().withName(name).get());
		assertNotNull(n.getStatus().getNamespaceCreated());
	}

	@Test
	void serviceBecomesDeploymentServiceAndIngress() {
		Service s = store.createOrReplace(service("app.example.org"));
		s = store.get(s);
		assertEquals(Resource.State.complete, s.getState(), s.getStatus().toString());
		assertEquals("registry.local/app:1", kc.apps().deployments().inNamespace(away).withName(s.getName()).get()
				.getSpec().getTemplate().getSpec().getContainers().get(0).getImage());
		// The Kubernetes Service exposes a port named http.
		assertEquals("http", kc.services().inNamespace(away).withName(s.getName()).get().getSpec().getPorts().get(0).getName());
		assertEquals("app.example.org", kc.network().v1().ingresses().inNamespace(away).withName(s.getName()).get()
				.getSpec().getRules().get(0).getHost());
		// The status refers to the Ingress by the Service's own name.
		assertEquals(s.getName(), s.getStatus().getIngress().getName());
	}

	@Test
	void deploymentTakesJvmOptsAndOnlyNamesPullSecrets() {
		// With host null, no Ingress is expected (see the final assertion).
		Service s = service(null);
		OperationalRequirements or = new OperationalRequirements();
		or.setJvmOpts("-Xmx300m");
		s.getSpec().getOperations().add(or);
		ImagePullSecret ips = new ImagePullSecret();
		ips.setName("registry");
		// The config value is opaque here. The test only checks that it is not carried into the
		// Deployment.
		ips.setConfig("c2VjcmV0");
		s.getSpec().getImagePullSecrets().add(ips);
		s = store.createOrReplace(s);

		PodSpec ps = kc.apps().deployments().inNamespace(away).withName(s.getName()).get().getSpec().getTemplate().getSpec();
		// JVM options reach the first container as the JAVA_TOOL_OPTIONS environment variable.
		assertEquals("-Xmx300m", ps.getContainers().get(0).getEnv().stream().filter(e -> e.getName().equals("JAVA_TOOL_OPTIONS"))
				.map(EnvVar::getValue).findFirst().orElse(null));
		assertEquals("registry", ps.getImagePullSecrets().get(0).getName());
		// The pod spec references the secret by name only, with no additional properties.
		assertTrue(ps.getImagePullSecrets().get(0).getAdditionalProperties().isEmpty(), "no registry credentials in the Deployment");
		assertNull(kc.network().v1().ingresses().inNamespace(away).withName(s.getName()).get(), "no host, no Ingress");
	}

	@Test
	void serviceOfAnotherNamespaceIsDeployedAndDeletedThroughThatNamespacesToken() {
		// This store is scoped to home. The Namespace carries its own token, so the Service is
		// deployed into 'other' through that token.
		ResourceStore scoped = handlingStore(home);
		String other = KubeStub.unique("kx-other");
		Namespace n = scoped.createOrReplace(namespace(other, false, KubeStub.token()));
		Service s = service("other.example.org");
		s.getSpec().setNamespace(new NamespaceRef().withNamespace(home).withName(n.getName()));
		s = scoped.createOrReplace(s);
		assertNotNull(kc.apps().deployments().inNamespace(other).withName(s.getName()).get());
		assertNotNull(kc.services().inNamespace(other).withName(s.getName()).get());
		assertNotNull(kc.network().v1().ingresses().inNamespace(other).withName(s.getName()).get());

		// Deleting through the scoped store removes the Deployment, Service and Ingress alike.
		scoped.delete(s);
		assertNull(kc.apps().deployments().inNamespace(other).withName(s.getName()).get());
		assertNull(kc.services().inNamespace(other).withName(s.getName()).get());
		assertNull(kc.network().v1().ingresses().inNamespace(other).withName(s.getName()).get());
	}
}
